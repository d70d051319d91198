package com.umeng.message.push;

/**
 * 自动生成的R类
 */
public final class R
{
    private R()
    {
    }
    
    public static final class color
    {
        private color()
        {
        }
        
        public static final int upush_notification_content_color = 0x7f040055;
        public static final int upush_notification_title_color = 0x7f040056;
    }
    
    public static final class id
    {
        private id()
        {
        }
        
        public static final int upush_notification_app_name = 0x7f0700d3;
        
        public static final int upush_notification_banner = 0x7f0700d4;
        
        public static final int upush_notification_content = 0x7f0700d5;
        
        public static final int upush_notification_content_layout = 0x7f0700d6;
        
        public static final int upush_notification_date = 0x7f0700d7;
        
        public static final int upush_notification_large_iv = 0x7f0700d8;
        
        public static final int upush_notification_shade_iv = 0x7f0700d9;
        
        public static final int upush_notification_small_icon = 0x7f0700da;
        
        public static final int upush_notification_title = 0x7f0700db;
        
        public static final int upush_notification_top_layout = 0x7f0700dc;
    }
    
    public static final class layout
    {
        private layout()
        {
        }
        
        public static final int upush_notification_banner_layout = 0x7f090033;
        public static final int upush_notification_shade_layout = 0x7f090034;
    }
    
    public static final class string
    {
        private string()
        {
        }
        
        public static final int app_name = 0x7f0c0035;
    }
}
