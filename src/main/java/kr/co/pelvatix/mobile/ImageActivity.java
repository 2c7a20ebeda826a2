/*
 * Shows a full-screen image from the "IMAGE" extra, loaded through Picasso. Without that extra it
 * waits 500 ms, opens WebActivity on the user guide page, and finishes itself, so the screen works
 * as a short hand-off.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kr.co.pelvatix.mobile.util.Logger;

public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);

        ImageView fullImage = (ImageView)findViewById(R.id.full_image);
        Intent intent = getIntent();
        String image = intent.getStringExtra("IMAGE");

        if (image == null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("URL", "https://m.lessons.example/api/userguide.jsp");
                    startActivity(intent);
                    finish();
                }
            };

            // Created in onCreate, so the delayed hand-off runs on the main thread after 500 ms.
            Handler h = new Handler();
            h.postDelayed(r, 500);
        } else {
            Logger.d("ImageActivity:"+image);

            // Picasso fetches and decodes the image off the main thread, then sets it on
            // fullImage.
            Picasso.with(this)
                    .load(image)
                    .into(fullImage);
        }
    }
}
