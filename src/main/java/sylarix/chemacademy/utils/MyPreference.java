/*
 * Stores and reads the login email in a private preferences file named "Chem Academy"; setEmail
 * writes it synchronously with commit, and getEmail returns an empty string until one is saved.
 */
package sylarix.chemacademy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    Context context;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefEditor;

    public MyPreference(Context context) {
        this.context = context;
        myPrefs = context.getSharedPreferences("Chem Academy", Context.MODE_PRIVATE);
    }

    public void setEmail(String email) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("login", email);
        prefEditor.commit();
    }

    public String getEmail() {
        return myPrefs.getString("login", "");
    }
}
