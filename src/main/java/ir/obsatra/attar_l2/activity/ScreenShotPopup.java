/*
 * Lets the user share a saved image at a JPEG quality picked on a seek bar. The source path
 * arrives in the BitmapImageSRC extra and is kept across recreation through the saved instance
 * state. The send, size and preview actions all re-encode the source through createShareImage into
 * a sibling file ending in _share.jpg. Send passes that file to a share chooser and preview opens
 * it in a viewer, both through a content URI from the app's FileProvider. The size action only
 * shows how big the file is.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import ir.obsatra.attar_l2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotPopup extends Activity {

    /**
     * Label template: onProgressChanged replaces its single underscore with the current seek-bar
     * value.
     */
    String qualityLabelFormat = "\u06a9\u06cc\u0641\u06cc\u062a%_";
    SeekBar qualitySeekBar;
    AppCompatTextView previewText;
    String bitmapPath = null;
    public int quality = 95;
    AppCompatTextView sizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_shot_popup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Intent intent = getIntent();
        if (intent != null)
            bitmapPath = intent.getStringExtra("BitmapImageSRC");
        qualitySeekBar = (SeekBar) findViewById(R.id.screen_shot_popup_quality_seekBar);
        previewText = (AppCompatTextView) findViewById(R.id.screen_shot_popup_quality_textview);
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // replaceFirst takes a regex, and an underscore is literal in one, so only the
                // first underscore is swapped. For example, progress 80 puts 80 where the
                // underscore was.
                previewText.setText(qualityLabelFormat.replaceFirst("_", String.valueOf(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeText = (AppCompatTextView) findViewById(R.id.screen_shot_popup_size_text_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the path lets a recreated popup keep working on the same image.
        outState.putString("BitmapImageSRC", bitmapPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Fall back to the saved path only when the intent supplied none, so the intent value
        // wins.
        if (bitmapPath == null)
            bitmapPath = savedInstanceState.getString("BitmapImageSRC");
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void sendBitmap(int quality) {
        // A null path means the source could not be read or the output could not be written, and
        // then nothing is shared.
        String imagePath = createShareImage(quality);
        if (imagePath != null) {
            // A content URI from the app's FileProvider: file:// URIs may not leave the app.
            Uri bmpUri = FileProvider.getUriForFile(this, "ir.obsatra.attar_l2.provider", new File(imagePath));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // The grant flag lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shareBy)));
        }
    }

    private String createShareImage(int quality) {
        // bitmapPath is non-null here because every shown caller checks it first.
        File input = new File(bitmapPath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(input);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The whole file is decoded into memory at full size before it is re-encoded.
        Bitmap image = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Bitmap.compress takes quality from 0 to 100; the seek-bar value is passed through
        // unchanged.
        image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] byteArray = stream.toByteArray();
        // The output sits next to the input: /x/shot.png becomes /x/shot_share.jpg. A repeat call
        // overwrites the same file, because FileOutputStream truncates it.
        String imageSRC = bitmapPath.substring(0, bitmapPath.lastIndexOf(".")) + "_share.jpg";
        File outputFile = new File(imageSRC);
        FileOutputStream fos = null;
        try {
            outputFile.createNewFile();
            fos = new FileOutputStream(outputFile);
            fos.write(byteArray);
            fos.close();
            return imageSRC;
        } catch (Exception e) {
            return null;
        }

    }

    public String getFileSize(String path) {
        File file = new File(path);
        // Directories report 0 Kb; a missing file has length 0 and shows 0 B.
        if (file.isDirectory()) return "0 Kb";
        long length = file.length();
        // Sizes of 1024 bytes or more are shown in whole kilobytes, rounded down: 2500 bytes gives
        // 2 Kb. Smaller sizes show bytes, e.g. 900 B.
        return length >= 1024 ? (length / 1024) + " Kb" : length + " B";
    }

    /**
     * Returns RESULT_OK just as sendOnClick does, so the result code does not tell the caller
     * which button closed the popup.
     */
    public void abortOnClick(View view) {
        setResult(Activity.RESULT_OK);
        this.finish();
    }

    public void sendOnClick(View view) {
        // Without a path the button does nothing and the popup stays open.
        if (bitmapPath != null) {
            int progress = qualitySeekBar.getProgress();
            sendBitmap(progress);
            // The popup finishes once sendBitmap returns, whether or not a chooser was started.
            setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    public void calculateSizeOnClick(View view) {
        if (bitmapPath != null) {
            int progress = qualitySeekBar.getProgress();
            // Re-encodes at the current quality only to measure the result; the file stays on disk
            // and is overwritten by the next action.
            String sharePath = createShareImage(progress);
            if (sharePath != null) {
                sizeText.setText(getFileSize(sharePath));
            }
        }
    }

    /**
     * Shows the size first, then opens the same re-encoded file in a viewer, so both reflect one
     * quality value.
     */
    public void showImageOnClick(View view) {
        if (bitmapPath != null) {
            int progress = qualitySeekBar.getProgress();
            String sharePath = createShareImage(progress);
            if (sharePath != null) {
                sizeText.setText(getFileSize(sharePath));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = "ir.obsatra.attar_l2.provider";
                intent.setDataAndType(FileProvider.getUriForFile(this, authority, new File(sharePath)), "image/*");
                // If no viewer app is installed, the exception is caught and logged instead of
                // crashing the popup.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("ZZZZ", e.getMessage());
                }
            }
        }
    }

}
