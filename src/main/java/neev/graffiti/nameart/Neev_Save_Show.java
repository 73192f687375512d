/*
 * Preview after saving: decodes the file named by the "path" extra into a drawable and shows it;
 * back only finishes this screen.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shown after a save: the image at the "path" extra, and a back button that closes this screen.
 */
public class Neev_Save_Show extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_save_show);
        ImageView img = findViewById(R.id.img);
        // createFromPath gives null when the file can't be decoded, which leaves the image view
        // empty.
        img.setImageDrawable(Drawable.createFromPath(getIntent().getStringExtra("path")));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
