/*
 * Downloads a numbered mp3 from the recitation host into GlobalVariable.BASE_FILE_PATH. getData
 * builds the remote URL and local path from the id. getInputStreamOx opens the connection and
 * returns the body stream only on HTTP 200, and downloadFile copies that stream to disk through
 * NIO channels with an 8 KB buffer. A null stream, a non-200 response or an I/O failure all end in
 * false.
 */
package ir.obsatra.attar_l2.buying;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class HttpManager {
    /** The recitations' host; the system property attar.recitation.url sets another (a local server in tests). */
    public static final String BASE_URL_OX = System.getProperty("attar.recitation.url", "https://archive.org/download/m");
    /** The time service (minutes since the epoch); the system property attar.time.url sets another (a local server in tests). */
    public static final String TIME_URL = System.getProperty("attar.time.url", "http://currentmillis.com/time/minutes-since-unix-epoch.php");

    public static boolean getData(int ID) {
        String fileName = ID + ".mp3";

        // For ID 12 the URL is the base followed by 12/m12.mp3, and the local file is 12.mp3 under
        // BASE_FILE_PATH.
        String url = BASE_URL_OX + ID + "/m" + fileName;
        String path = GlobalVariable.BASE_FILE_PATH + fileName;
        InputStream in = getInputStreamOx(url);
        return downloadFile(in, path);
    }

    public static InputStream getInputStreamOx(String url) {
        OkHttpClient client = new OkHttpClient();
        try {
            URL url_ = new URL(url);
            Log.e("zzzz", url_.toString());
            // OkHttpClient.open returns an HttpURLConnection backed by OkHttp; any exception, like
            // a non-200 status, falls through to the null return.
            HttpURLConnection urlConnection = client.open(url_);
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                InputStream in = urlConnection.getInputStream();
                Log.e("zzzz", "res.URL_OX1_OK");
                return in;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean downloadFile(InputStream in, String path) {
        File f = new File(path);
        boolean status = false;
        try {
            if (in == null) return false;
            // createNewFile leaves an existing file in place, and the FileOutputStream then
            // truncates it, so a repeat download overwrites the earlier copy.
            f.createNewFile();
            ReadableByteChannel readableByteChannel = null;
            WritableByteChannel writableByteChannel = null;
            try {
                readableByteChannel = Channels.newChannel(in);
                writableByteChannel = Channels.newChannel(new FileOutputStream(f));
                ByteBuffer byteBuffer = ByteBuffer.allocate(8192);
                // flip exposes only the bytes read in this pass; rewind plus resetting the limit
                // to the capacity then readies the whole buffer for the next read, the same effect
                // as clear.
                while (readableByteChannel.read(byteBuffer) != -1) {
                    byteBuffer.flip();
                    writableByteChannel.write(byteBuffer);
                    byteBuffer.rewind();
                    byteBuffer.limit(byteBuffer.capacity());
                }
                // Reached only after the input reports end of stream, so a download cut off by an
                // IOException returns false.
                status = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing each channel also closes its underlying stream, which releases both the
                // HTTP body and the output file.
                if (readableByteChannel != null) readableByteChannel.close();
                if (writableByteChannel != null) writableByteChannel.close();
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

}
