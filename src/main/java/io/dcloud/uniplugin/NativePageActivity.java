/*
 * Shows a text field and a button built in code; when the button is pressed, it returns the typed
 * text in the "respond" extra with RESULT_OK.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The native page that gotoNativePage opens: the user types an answer and presses the button, and
 * the page returns it in the extra "respond".
 */
public class NativePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText input = new EditText(this);
        // Framework ids let callers such as the tests find both views without a layout file.
        input.setId(android.R.id.edit);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("respond", input.getText().toString()));
                // Leaving with back instead gives RESULT_CANCELED and no extra, which is Android's
                // default result.
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(button);
        setContentView(layout);
    }
}
