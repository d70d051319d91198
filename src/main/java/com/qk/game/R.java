package com.qk.game;

/**
 * 自动生成的R类
 */
public final class R
{
    private R()
    {
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int qk_img_loading = 0x7f07009a;
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static final int qk_game_view_loading = 0x7f09002c;
    }

    public static final class style
    {
        private style()
        {
        }

        public static final int qk_game_style_loading = 0x7f0d0167;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int ic_launcher = 0x7f060059;
        public static final int qk_game_load01 = 0x7f06006a;
        public static final int qk_game_load02 = 0x7f06006b;
        public static final int qk_game_load03 = 0x7f06006c;
        public static final int qk_game_load04 = 0x7f06006d;
        public static final int qk_game_load05 = 0x7f06006e;
        public static final int qk_game_load06 = 0x7f06006f;
        public static final int qk_game_load07 = 0x7f060070;
        public static final int qk_game_load08 = 0x7f060071;
        public static final int qk_game_loadbg = 0x7f060072;
        public static final int qk_game_loading = 0x7f060073;
    }

}
