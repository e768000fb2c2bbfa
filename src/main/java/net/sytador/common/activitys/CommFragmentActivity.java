package net.sytador.common.activitys;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import net.sytador.common.utils.LanguageContextWrapper;

/**
 * Base of the screens that host fragments and register with EventBus themselves (the QStyle
 * home): an AppCompat activity shown in the user's chosen language.
 */
public abstract class CommFragmentActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }
}
