package neev.graffiti.nameart;

import android.app.Activity;

public class Neev_MyworkShow extends Activity {
}
