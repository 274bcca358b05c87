// Stand-in for TedPermission (not served by Maven Central): checks the permissions, asks the user for the
// missing ones through a headless fragment of the calling activity, and tells the listener the outcome;
// on a refusal it first shows the denied message.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            // Unlike TedPermission, which starts its own activity for the request and so works
            // with any Context, this stub adds a fragment and casts the context to
            // FragmentActivity, so any other context throws ClassCastException.
            RequestFragment request = new RequestFragment();
            request.builder = this;
            request.missing = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(request, "TedPermission").commit();
        }
    }

    public static class RequestFragment extends Fragment {
        Builder builder;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) { // recreated by the system without its request
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            final ArrayList<String> denied = new ArrayList<>(Arrays.asList(permissions));
            for (int i = permissions.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    denied.remove(i);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            if (permissions.length > 0 && denied.isEmpty()) {
                builder.listener.onPermissionGranted();
                return;
            }
            new AlertDialog.Builder(getActivity())
                    .setMessage(builder.deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.listener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        }
    }
}
