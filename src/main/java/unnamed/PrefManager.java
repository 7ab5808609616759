package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    int mode = Context.MODE_PRIVATE;


    public PrefManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences("androidhive-welcome", mode);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Returns true until false has been stored.
        return pref.getBoolean("IsFirstTimeLaunch", true);
    }


}
