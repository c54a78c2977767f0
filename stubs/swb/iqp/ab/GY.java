package swb.iqp.ab;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat screen of a chat service that can't be had: it shows whom the chat is with.
 */
public class GY extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView with = new TextView(this);
        with.setText("Chat with " + getIntent().getStringExtra("to_nickname")
                + " (uid " + getIntent().getStringExtra("toUid") + ")");
        setContentView(with);
    }
}
