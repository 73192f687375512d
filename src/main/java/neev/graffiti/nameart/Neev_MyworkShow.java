/*
 * Full-screen pager over a list of saved file paths passed with the intent. Each page is a new
 * ImageView that Glide fills, added when the pager asks for it and removed when the pager drops
 * it.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import neev.graffiti.nameart.fragments.GraffitiFragment;

/**
 * Pages through the saved images of GraffitiFragment.LIST, starting at GraffitiFragment.POS.
 */
public class Neev_MyworkShow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_mywork_show);

        // The extra is a serialized ArrayList of paths, so the cast is unchecked.
        final ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra(GraffitiFragment.LIST);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(Neev_MyworkShow.this);
                Glide.with(Neev_MyworkShow.this).load(list.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view, so removing it from the container frees the page.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index can be reached; a missing extra opens the first
        // image.
        pager.setCurrentItem(getIntent().getIntExtra(GraffitiFragment.POS, 0));
    }
}
