/*
 * Shows a full-screen alert whose title, button label and click action are chosen by a type string
 * from the launching Intent; the message text comes from the same Intent. onCreate maps the type
 * to an action string. The button's click listener later reads that shared field to open Wi-Fi
 * settings, close the task and process, or do nothing.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.ralnemex.android.R;

public class Activity_Error extends Activity {

    public String type;
    public String title;
    public String message;
    /**
     * Set in onCreate and read by the click listener; holds settings, salir or leido.
     */
    public String action;
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_showerror);

        type = getIntent().getStringExtra("tipo");
        message = getIntent().getStringExtra("mensaje");


        actionButton = (Button) findViewById(R.id.boton);

        if (type.equals("networkerror")){
            title = "Network Error";
            action = "settings";
            actionButton.setText("Wifi Settings");
        }

        if (type.equals("mensajesis")){
            title = "System Alert";
            action = "salir";
            actionButton.setText("Salir / Exit");
        }

        if (type.equals("mensajeusr")){
            title = "Inbox Message";
            action = "leido";
            actionButton.setText("Leido / Read");
        }

        ((TextView) findViewById(R.id.titulo)).setText(title);
        ((TextView) findViewById(R.id.texto)).setText(message);

        // Focus goes to the button so it can be pressed without first moving to it.
        actionButton.requestFocus();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag", "Se hizo click y en accion hay "+action);

                if (action.equals("settings")){
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    // This screen is closed so going back from settings does not show it again.
                    finish();
                }

                if (action.equals("salir")){
                    // finishAffinity closes this activity and the ones below it in the task before
                    // the process is ended.
                    finishAffinity();
                    System.exit(0);
                }
                if (action.equals("leido")){

                }

            }
        });

    }
}
