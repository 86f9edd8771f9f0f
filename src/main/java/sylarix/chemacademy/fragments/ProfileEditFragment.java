/*
 * Lets the student edit the profile already held in Global.profileDetail. onCreateView fills the
 * fields from that profile, and a tap on the photo starts the system image picker.
 * onActivityResult then keeps the picked file's path and shows the image. Save checks the
 * connection, then updateProfile reads the fields on the main thread and posts them with that path
 * from a background task. The answer is stored in registerResponse and read back in onPostExecute.
 * mainActivity is set in onAttach, before onCreateView runs, and every dialog and toast uses it.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/**
 * Edits the name, mobile number, gender and photo of the profile ProfileFragment loaded into
 * Global.profileDetail, and saves them through JSONUtils.updatestudentprofile.
 */
public class ProfileEditFragment extends Fragment {
    static final int PICK_IMAGE = 1;
    EditText etname, etmobile;
    RadioButton rbmale, rbfemale;
    ImageView ivphoto;
    Button btsave;
    /**
     * Stays empty until a photo is picked; updateProfile passes it as it stands, so a save without
     * a new photo sends the empty path.
     */
    String selectedImagePath = "";
    MainActivity mainActivity;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
     * first, so the read sees the write.
     */
    RegisterResponse registerResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        etname = (EditText) rootView.findViewById(R.id.etname);
        etmobile = (EditText) rootView.findViewById(R.id.etmobile);
        rbmale = (RadioButton) rootView.findViewById(R.id.rbmale);
        rbfemale = (RadioButton) rootView.findViewById(R.id.rbfemale);
        ivphoto = (ImageView) rootView.findViewById(R.id.ivphoto);
        btsave = (Button) rootView.findViewById(R.id.btsave);
        etname.setTypeface(Global.AppsFont);
        etmobile.setTypeface(Global.AppsFont);
        rbmale.setTypeface(Global.AppsFont);
        rbfemale.setTypeface(Global.AppsFont);
        btsave.setTypeface(Global.AppsFont);
        // Needs Global.profileDetail loaded before this screen opens; the name, mobile number and
        // gender are read from it with no null check.
        etname.setText(Global.profileDetail.name);
        etmobile.setText(Global.profileDetail.mobileno);
        // As ProfileFragment reads it: "1" is male, anything else female.
        if (Global.profileDetail.gender.trim().equals("1"))
            rbmale.setChecked(true);
        else
            rbfemale.setChecked(true);
        ivphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back to this fragment's onActivityResult under request
                // code PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        btsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only the toast is shown and nothing is sent.
                if (Global.ConnectionDetector.isInternetAvailble()) {
                    updateProfile();
                } else {
                    Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or missing data leaves the previous path and
        // image as they were.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            selectedImagePath = getPath(data.getData());
            // decodeFile gives null for a file it cannot decode, which leaves the view with no
            // image while the path is still kept for the upload.
            ivphoto.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
        }
    }

    /**
     * The file of a picked image: the media store's path, or the path of a file Uri.
     */
    public String getPath(Uri uri) {
        // Asks the content resolver for the DATA column of the picked Uri; with no cursor, the
        // Uri's own path is taken as the file path.
        Cursor cursor = mainActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        // Only the first row is read, since ACTION_PICK returns a single image.
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    public void updateProfile() {
        // The fields are read here on the main thread and captured as finals, so the background
        // task works from copies rather than from the views.
        final String name = etname.getText().toString();
        final String mobile = etmobile.getText().toString();
        // Gender goes out as "1" for male and "0" otherwise, the same code onCreateView reads when
        // it checks a radio button.
        final String gender = rbmale.isChecked() ? "1" : "0";
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog progressbar;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressbar = new ProgressDialog(mainActivity);
                progressbar.setMessage("Saving...");
                progressbar.setIndeterminate(false);
                // Not cancelable, so the user stays on this screen until the save has answered.
                progressbar.setCancelable(false);
                progressbar.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The multipart post, through Apache's client, off the main thread.
                registerResponse = JSONUtils.updatestudentprofile(name, mobile, selectedImagePath, gender);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressbar.dismiss();
                // Success means the result text contains "success"; a null result counts as a
                // failure and the form stays open.
                if (registerResponse.result != null && registerResponse.result.contains("success")) {
                    Toast.makeText(mainActivity, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                    // Back to the profile, which loads itself again.
                    mainActivity.removeCurrentFragment();
                } else {
                    Toast.makeText(mainActivity, "Profile not updated", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }
}
