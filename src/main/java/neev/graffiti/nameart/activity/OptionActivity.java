package neev.graffiti.nameart.activity;

import android.app.Activity;

public class OptionActivity extends Activity {
}
