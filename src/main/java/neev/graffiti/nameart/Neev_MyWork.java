package neev.graffiti.nameart;

import androidx.fragment.app.FragmentActivity;

public class Neev_MyWork extends FragmentActivity {
}
