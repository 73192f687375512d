package neev.graffiti.nameart;

import android.app.Activity;

public class Neev_Policy extends Activity {
}
