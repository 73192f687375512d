/*
 * Start menu with two buttons. Either path starts its editor and then finishes this activity, so
 * this screen is gone from the stack.
 */
package neev.graffiti.nameart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import neev.graffiti.nameart.Neev_MainActivity;
import neev.graffiti.nameart.R;

/**
 * Choice between the two editors. Graffiti opens Neev_MainActivity, which asks the name itself;
 * name art asks the name first and hands it to MainActivity as "name". Each editor's back opens
 * this screen anew, so it closes once an editor is open.
 */
public class OptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        findViewById(R.id.graffiti).setOnClickListener(v -> {
            startActivity(new Intent(OptionActivity.this, Neev_MainActivity.class));
            // finish comes after startActivity, so the editor is already launched when this screen
            // goes away.
            finish();
        });
        findViewById(R.id.name_art).setOnClickListener(v -> showNameDialog());
    }

    /**
     * An empty name is refused: the dialog stays open until a name is given or it is cancelled.
     */
    private void showNameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.input_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText name = dialog.findViewById(R.id.input_name);

        dialog.findViewById(R.id.add).setOnClickListener(v -> {
            String text = name.getText().toString();
            // Only the empty string is refused; the text is not trimmed, so spaces alone count as
            // a name.
            if (!text.isEmpty()) {
                dialog.dismiss();
                // The dialog is dismissed before the activity finishes, so its window is gone
                // first.
                startActivity(new Intent(OptionActivity.this, MainActivity.class).putExtra("name", text));
                finish();
            }
        });
        dialog.show();
    }
}
