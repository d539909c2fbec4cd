/*
 * Shows a splash for 4000 ms, then writes the service base addresses into separate
 * shared-preference files. Each is stored under a key that matches its file's name. It then opens
 * Login and closes itself. The addresses are rewritten on every launch, and the other screens read
 * "weblink" to build their requests.
 */
package ug.co.ntl.newlineapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    // Splash delay in milliseconds
    private static int SPLASH_TIME_OUT = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler created with no arguments uses the current thread's looper, so run() executes
        // on the main thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {

            /*
             * Runs once the splash delay has passed: stores the service
             * addresses and opens the login screen.
             */

            @Override
            public void run() {

                SharedPreferences websetting_link= getSharedPreferences("weblink",MODE_PRIVATE);

                SharedPreferences.Editor editor= websetting_link.edit();

                // Login, MyProfile and NewWorkReport all read this "weblink" value as the base for
                // their requests.
                editor.putString("weblink","https://api.example/Mobile/API.aspx");

                editor.commit();

                SharedPreferences news_link= getSharedPreferences("newslink",MODE_PRIVATE);

                SharedPreferences.Editor news_editor= news_link.edit();

                news_editor.putString("newslink","https://api.example/Mobile/API.aspx");

                news_editor.commit();

                SharedPreferences websetting_photolink = getSharedPreferences("photolink",MODE_PRIVATE);
                SharedPreferences websetting_smslink = getSharedPreferences("smslink",MODE_PRIVATE);
                SharedPreferences websetting_paymentlink = getSharedPreferences("paymentlink",MODE_PRIVATE);

                SharedPreferences.Editor photoeditor = websetting_photolink.edit();
                SharedPreferences.Editor smseditor = websetting_smslink.edit();
                SharedPreferences.Editor paymenteditor = websetting_paymentlink.edit();

                photoeditor.putString("photolink","http://photos.example/COOPERP/images/app_images/");

                smseditor.putString("smslink","http://203.0.113.28/Mobile/MobileApi.aspx");
                paymenteditor.putString("paymentlink","https://app.beyonic.com/api/collectionrequests");

                // commit() writes each preference file synchronously, so the values are stored
                // before Login starts.
                photoeditor.commit();
                smseditor.commit();
                paymenteditor.commit();

                // Login then skips ahead to MyProfile by itself if a username is already stored.
                Intent i = new Intent(getBaseContext(),Login.class);

                startActivity(i);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

}
