/*
 * Helpers for moving data into forms the face SDK uses. copyAssetsToDst copies an asset file, or
 * an asset folder recursively, to a path on disk. ConvertToJalralioImageData turns a Bitmap into
 * SDK image data holding 3-byte BGR pixels through getPixelsBGR.
 */
package com.jalralio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralio.sdk.JalralioImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class JalralioUtil {

    public static void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            String[] filePaths = context.getAssets().list(srcPath);
            // An asset path whose listing is empty is treated as a single file; a non-empty
            // listing is a folder, and each entry is copied in turn.
            if (filePaths.length <= 0) {    //如果是文件
                File file = new File(dstPath);
                try (InputStream is = context.getAssets().open(srcPath);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            } else {
                File file = new File(dstPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String path : filePaths) {
                    // An empty source means the asset root, so the child name is used alone
                    // instead of being prefixed with a separator.
                    if (!srcPath.equals(""))
                        copyAssetsToDst(context, srcPath + File.separator + path, dstPath + File.separator + path);
                    else
                        copyAssetsToDst(context, path, dstPath + File.separator + path);
                }
            }
        } catch (Exception e) {
            // Any failure, including one deep in a recursive call, is only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    public static JalralioImageData ConvertToJalralioImageData(Bitmap bitmap)
    {
        // A null bitmap or a failed copy both yield 1x1 image data with an empty pixel array, not
        // null.
        if (bitmap == null)
        {
            JalralioImageData imageData = new JalralioImageData(1, 1);
            imageData.data = new byte[0];
            return imageData;
        }

        // Copying to ARGB_8888 fixes the buffer layout at 4 bytes per pixel, which getPixelsBGR
        // relies on.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (copy == null)
        {
            JalralioImageData imageData = new JalralioImageData(1, 1);
            imageData.data = new byte[0];
            return imageData;
        }

        JalralioImageData imageData = new JalralioImageData(copy.getWidth(), copy.getHeight(), 3);
        imageData.data = JalralioUtil.getPixelsBGR(copy);

        return imageData;
    }

    public static byte[] getPixelsBGR(Bitmap image) {
        // calculate how big the bitmap needs to be
        ByteBuffer mByteBuffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(mByteBuffer);
        byte[] temp = mByteBuffer.array(); // RGBA order
        byte[] pixels = new byte[(temp.length/4)*3];
        for (int i = 0; i < temp.length/4; i++)
        {
            // Drops alpha and reverses the colour order. For example, a pixel stored as R=10,
            // G=20, B=30, A=255 becomes 30, 20, 10. Each 4 input bytes give 3 output bytes, so a
            // 2x1 bitmap turns 8 bytes into 6.
            pixels[i*3] = temp[i*4+2];
            pixels[i*3+1] = temp[i*4+1];
            pixels[i*3+2] = temp[i*4];
        }
        return pixels;
    }
}
