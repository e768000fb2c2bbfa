/*
 * Lets a user choose and save which API base URL and which API key mode the app uses. On create it
 * fills the edit field from a stored override or from the application default, and selects a key
 * radio button from the stored key mode. The real, staging and test buttons and the clear button
 * only rewrite the edit field, and the radio buttons only relabel the key text. Nothing is saved
 * until the change button is pressed. That button writes both settings to DefaultDataManager,
 * shows a toast, closes the screen and destroys the Retrofit client.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.QooRetrofitClient

class TestApiChangeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_activity_test_url_change)

        // A stored override wins only when it is non-empty. Null or "" falls back to openApiUrl,
        // which throws if sApplicationInfo has not been set, because of the !! operator.
        val testUrl = if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestApi)) {
            DefaultDataManager.getInstance(applicationContext).currentTestApi
        } else {
            AppInitializer.sApplicationInfo!!.openApiUrl
        }

        findViewById<EditText>(R.id.test_url_edit).setText(testUrl)

        // The checks run in order and the first matching nation wins. If no nation matches, the
        // field is left as it was. Pressing this button saves nothing on its own.
        findViewById<TextView>(R.id.test_real_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-qb.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-sg.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-us.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-my.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-id.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                // This branch matches when either CN or M18 is a target nation.
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-cn.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.IN)) {
                findViewById<EditText>(R.id.test_url_edit).setText("https://mapi.shop-in.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // This follows the same order of nation checks as the real button, with staging hosts.
        // With no match the field is unchanged.
        findViewById<TextView>(R.id.test_staging_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-qb.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-sg.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-us.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-my.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-id.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-cn.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if(ServiceNationType.containsTargetNation(ServiceNationType.IN)){
                findViewById<EditText>(R.id.test_url_edit).setText("http://staging-api.shop-in.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // This also follows the same order of nation checks, with test hosts. Only the edit field
        // changes, and the stored settings stay the same until the change button is pressed.
        findViewById<TextView>(R.id.test_test_btn).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-qb.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-sg.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-us.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-my.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-id.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)) {
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-cn.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            } else if(ServiceNationType.containsTargetNation(ServiceNationType.IN)){
                findViewById<EditText>(R.id.test_url_edit).setText("http://test-www.shop-in.example" + "/GMKT.INC.Front.Mobile.ShoppingApiService/ShoppingApp.qapi")
            }
        }

        // Clearing the field and then pressing change removes the stored override, because an
        // empty field is saved as "".
        findViewById<Button>(R.id.test_clear_btn).setOnClickListener { findViewById<EditText>(R.id.test_url_edit).setText("") }
        findViewById<Button>(R.id.test_change_btn).setOnClickListener {
            val testApi = findViewById<EditText>(R.id.test_url_edit).text.toString().trim { it <= ' ' }
            // An empty entry stores "" rather than the default URL, so the next onCreate falls
            // back to openApiUrl again. The toast still reports openApiUrl as the URL now in
            // effect.
            val changedApi = if (TextUtils.isEmpty(testApi)) {
                DefaultDataManager.getInstance(applicationContext).setCurrentTestApi("")
                AppInitializer.sApplicationInfo!!.openApiUrl
            } else {
                DefaultDataManager.getInstance(applicationContext).setCurrentTestApi(testApi)
                testApi
            }

            // The key mode is saved from whichever radio button is checked. Any state other than
            // the test button being checked saves "real".
            if (findViewById<RadioButton>(R.id.test_api_btn).isChecked) {
                DefaultDataManager.getInstance(applicationContext).setDevApiKey("test")
            } else {
                DefaultDataManager.getInstance(applicationContext).setDevApiKey("real")
            }

            // The toast uses the application context, so it stays visible after this activity
            // finishes.
            Toast.makeText(applicationContext, changedApi, Toast.LENGTH_LONG).show()
            // finish() only asks for the activity to close, so the rest of this listener still
            // runs.
            finish()

            // This runs after both settings have been written.
            QooRetrofitClient.destroy()
        }

        // The key section is made visible on every launch, whatever mode is stored.
        findViewById<LinearLayout>(R.id.test_api_key_layout).visibility = View.VISIBLE
        // The match is case-insensitive. Any other value, including null or empty, selects the
        // real key, as the network layer does.
        if (!"test".equals(DefaultDataManager.getInstance(this).devApiKey, true)) {
            findViewById<RadioButton>(R.id.real_api_btn).isChecked = true
            // The initial label matches the radio button chosen here, so the shown key and the
            // selection agree on open.
            findViewById<TextView>(R.id.test_api_key_text).text = "key: " + AppInitializer.sApplicationInfo!!.realApiKey
        } else {
            findViewById<RadioButton>(R.id.test_api_btn).isChecked = true
            findViewById<TextView>(R.id.test_api_key_text).text = "key: " + AppInitializer.sApplicationInfo!!.testApiKey
        }

        // Clicking a radio button only changes the label. The stored key mode changes only when
        // the change button reads the checked state.
        findViewById<RadioButton>(R.id.real_api_btn).setOnClickListener { findViewById<TextView>(R.id.test_api_key_text).text = "key: " + AppInitializer.sApplicationInfo!!.realApiKey }
        findViewById<RadioButton>(R.id.test_api_btn).setOnClickListener { findViewById<TextView>(R.id.test_api_key_text).text = "key: " + AppInitializer.sApplicationInfo!!.testApiKey }

    }
}
