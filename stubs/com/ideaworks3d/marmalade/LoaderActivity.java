package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Marmalade engine's activity, which starts the game's native code. Here it only
 * keeps the running activity in m_Activity, where the extensions find it.
 */
public class LoaderActivity extends Activity {
    public static LoaderActivity m_Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
    }
}
