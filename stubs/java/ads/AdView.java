/*
 * Stand-in for the ad service's view, which is not rebuilt here: a plain bar that shows no ads.
 * The user's choice shows or hides it.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("AD");
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void handleChoice(boolean accepted) {
        setVisibility(accepted ? VISIBLE : GONE);
    }
}
