package neev.graffiti.nameart;

import android.app.Activity;

public class Neev_Save_Show extends Activity {
}
