/*
 * Downloads a file over HTTP on a worker thread into a per-product directory and reports progress
 * to the caller's Handler with message codes: 2 once the size is known, 3 after each read, 4 with
 * the error text on failure, 5 on completion and 6 on cancellation. Bytes stream into a temporary
 * .apk named by timestamp, which is renamed to the requested name when the stream ends. The
 * downloading and cancelled flags are shared between the caller and the worker. A second
 * startDownload while one is running is ignored, and sizes are exposed in whole megabytes through
 * getters the handler can poll.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader
{
    private static final String LOG_TAG = "BaseLib U";
    private Activity activity;
    private Handler handler;
    
    private boolean downloading = false;
    private boolean cancelled = false;
    /**
     * Holds the temporary file name of the current download; deleteApkFile removes the file by
     * this name.
     */
    public String apkFileName = "";
    private String downloadDir = "";
    /**
     * Whole megabytes by integer division: 5,000,000 bytes gives 5,000,000/1024 = 4882, then
     * 4882/1024 = 4.
     */
    private int totalMb = 0;
    private int downloadedMb = 0;
    
    /**
     * The download directory is resolved and created when the object is built, not when each
     * download starts.
     */
    public ApkDownloader(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
        this.downloadDir = getDownloadDir();
    }
    
    public void startDownload(final String downloadUrl, final String apkName)
    {
        // A call made while a download is running returns without doing anything; the flag is
        // cleared only in the worker's finally block.
        if (!downloading)
        {
            downloading = true;
            new Thread()
            {
                @Override
                public void run()
                {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try
                    {
                        File target = new File(downloadDir, apkName);
                        // Rejects names that resolve outside the download directory, so "../x.apk"
                        // fails with an IOException and reaches the error path, while "game.apk"
                        // passes.
                        if (!isInsideDir(new File(downloadDir), target))
                        {
                            throw new IOException("invalid apk name: " + apkName);
                        }
                        URL url = new URL(downloadUrl);
                        HttpURLConnection connection =
                            (HttpURLConnection)url.openConnection();
                        // Asking for identity encoding keeps the reported length equal to the raw
                        // byte count.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();
                        // getContentLength returns -1 when the length is unknown; -1/1024/1024 is
                        // 0 in integer division, so totalMb is then 0.
                        int filesize = connection.getContentLength();// 文件的大小
                        totalMb = filesize / 1024 / 1024;
                        handler.sendMessage(handler.obtainMessage(2));
                        is = connection.getInputStream();
                        
                        byte[] buf = new byte[512];
                        apkFileName = System.currentTimeMillis() + ".apk";
                        
                        // 写入到文件中
                        File file = new File(downloadDir, apkFileName);
                        fos = new FileOutputStream(file);
                        int numread = 0;
                        int count = 0;
                        
                        do
                        {
                            // read returns -1 at end of stream; that value is caught by the
                            // numread <= 0 check before any write.
                            numread = is.read(buf);
                            count += numread;
                            downloadedMb = count / 1024 / 1024;
                            handler.sendMessage(handler.obtainMessage(3));
                            // At the end of the stream the temporary file is renamed to the
                            // validated target, code 5 is sent, and the loop stops.
                            if (numread <= 0)
                            {
                                /*
                                 * 下载成功
                                 * 把下载的文件重命名为apkName
                                 */
                                file.renameTo(target);
                                handler.sendEmptyMessage(5);// 下载完成
                                break;
                            }
                            fos.write(buf, 0, numread);
                            
                        } while (!cancelled);
                        // Cancellation deletes the partial file and resets the flag so that the
                        // next download does not stop at its first chunk.
                        if (cancelled)
                        {
                            deleteApkFile();
                            cancelled = false;
                            handler.sendEmptyMessage(6);// 取消下载
                        }
                        fos.close();
                        is.close();
                    }
                    catch (Exception e)
                    {
                        Log.e(LOG_TAG, "beginDownload ex");
                        ExUtils.printThrowableInfo(e);
                        closeQuietly(fos);
                        closeQuietly(is);
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                        deleteApkFile();
                    }
                    finally
                    {
                        Log.d(LOG_TAG, "download finish");
                        // Runs on every exit path, so a new startDownload is accepted after
                        // success, cancellation or failure.
                        downloading = false;
                    }
                }
            }.start();
        }
    }
    
    /**
     * Takes effect only when the loop next checks the flag after a read, so a blocking read delays
     * it.
     */
    public void cancelDownload()
    {
        cancelled = true;
    }
    
    private static void closeQuietly(Closeable stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (IOException e)
        {
        }
    }
    
    /**
     * Appending the separator stops a sibling path such as "/gameApk/abc2" from matching the
     * directory "/gameApk/abc".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(dirPath + File.separator);
    }
    
    public int getDownloadedMb()
    {
        return downloadedMb;
    }
    
    public int getTotalMb()
    {
        return totalMb;
    }
    
    /**
     * Deletes only when a regular file exists under the current temporary name.
     */
    private void deleteApkFile()
    {
        File file = new File(downloadDir, apkFileName);
        if (file.isFile())
        {
            file.delete();
        }
    }
    
    /**
     * 获取下载目录,并且保证它已经存在
     */
    public String getDownloadDir()
    {
        // With product code "p1" and external storage mounted, the path is the external storage
        // root plus "/gameApk/p1"; otherwise it is under the app cache directory.
        String productCode = AppConfig.getInstance().getProductCode();
        String path = "/gameApk/" + productCode;
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            path = Environment.getExternalStorageDirectory() + path;
        }
        else
        {
            path = activity.getCacheDir() + path;
        }
        File file = new File(path);
        if (!file.exists())
        {
            file.mkdirs();
        }
        
        Log.e("quicksdk", "path:" + path);
        
        return path;
    }
}
