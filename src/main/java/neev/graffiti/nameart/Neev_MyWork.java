/*
 * Hosts one GraffitiFragment at a time in R.id.container; each button press puts a new instance
 * for the chosen folder in its place.
 */
package neev.graffiti.nameart;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import neev.graffiti.nameart.fragments.GraffitiFragment;

/**
 * Saved images: the graffiti folder or the name-art folder, one at a time, switched by the two
 * buttons on top. Graffiti shows first.
 */
public class Neev_MyWork extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_mywork);

        findViewById(R.id.graffiti).setOnClickListener(v -> show(false));
        findViewById(R.id.name_art).setOnClickListener(v -> show(true));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            show(false);
        }
    }

    private void show(boolean fromNameArt) {
        // replace removes the shown fragment, so pressing the same button again builds a fresh
        // list; with no back stack entry, back closes the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, GraffitiFragment.newInstance(fromNameArt)).commit();
    }
}
