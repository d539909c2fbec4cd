package ug.co.ntl.newlineapp;

import android.content.Context;
import android.content.Intent;

public class MenuSelector {

    /**
     * Only menu_login maps to Login. Every other item id, known or not, opens About.
     */
    public Intent Selector(Context context, int itemID)
    {
        // Based on the ID of the Menu Item, return an Intent that will be used to open the Activity...
        Intent myIntent = new Intent(context,Login.class);
        if(itemID == R.id.menu_login)
        {
            myIntent = new Intent(context,Login.class);

        }

        else
        {

            myIntent = new Intent(context,About.class);

        }
        return myIntent;

    }
}
