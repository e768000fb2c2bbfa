/*
 * Lets a tester pick which web base URL the app uses by editing a text field, then saving it
 * through DefaultDataManager.currentTestUrl. On open, the field shows the saved test URL, or
 * AppInitializer.sApplicationInfo.webSiteUrl when nothing is saved. The three preset buttons only
 * rewrite the field for the first matching ServiceNationType, and the clear button only empties
 * it. Nothing is stored until the change button runs. That button normalises the text, saves or
 * resets the stored URL, shows the result in a toast and closes the screen.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

class TestUrlChangeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_activity_test_url_change)
        val dataManager = DefaultDataManager.getInstance(applicationContext)
        // A saved empty string counts as nothing saved, so after a reset by the change button the
        // field falls back to webSiteUrl here.
        val orgTestUrl: String? = if (!TextUtils.isEmpty(dataManager.currentTestUrl)) {
            dataManager.currentTestUrl
        } else {
            AppInitializer.sApplicationInfo.webSiteUrl
        }

        val editText = findViewById<View>(R.id.test_url_edit) as EditText
        editText.setText(orgTestUrl)
        val realBtn = findViewById<View>(R.id.test_real_btn) as TextView
        realBtn.setOnClickListener {
            // The branches are tested in a fixed order and the first nation that matches wins, so
            // if several target nations are set, QB takes precedence over SG and so on down to IN.
            // If none matches, the field is left as it was.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-a.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-sg.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-us.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-my.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-id.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-cn.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-b.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.IN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://m.store-in.example")
            }
        }

        val stagingBtn = findViewById<View>(R.id.test_staging_btn) as TextView
        stagingBtn.setOnClickListener {
            // Same nation order and no-match behaviour as the button above, but with staging
            // hosts, which all use https.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-a.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-sg.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-us.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-my.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-id.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-cn.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-b.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.IN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("https://staging-www.store-in.example")
            }
        }

        val testBtn = findViewById<View>(R.id.test_test_btn) as TextView
        testBtn.setOnClickListener {
            // Same nation order again, but these test hosts use plain http rather than https.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-a.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-sg.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-us.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-my.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-id.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.CN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-cn.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-b.example")
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.IN)) {
                (findViewById<View>(R.id.test_url_edit) as EditText).setText("http://test-www.store-in.example")
            }
        }

        val clearBtn = findViewById<View>(R.id.test_clear_btn) as Button
        // Only the field is cleared here; the stored value changes once the change button is
        // pressed with the field still empty.
        clearBtn.setOnClickListener { (findViewById<View>(R.id.test_url_edit) as EditText).setText("") }

        val changeBtn = findViewById<View>(R.id.test_change_btn) as Button
        changeBtn.setOnClickListener {
            val resultUrl: String
            val targetUrl = (findViewById<View>(R.id.test_url_edit) as EditText).text.toString()
            // The trim drops every character up to and including the space character, so leading
            // and trailing tabs and newlines go too, not just spaces.
            var trimUrl = targetUrl.trim { it <= ' ' }
            // A blank field stores an empty string rather than a URL, which makes the next open of
            // this screen show webSiteUrl again. The toast then shows that default.
            if (TextUtils.isEmpty(trimUrl)) {
                // an empty entry resets to the application's default site
                val dataManager = DefaultDataManager.getInstance(applicationContext)
                dataManager.currentTestUrl = ""
                resultUrl = AppInitializer.sApplicationInfo.webSiteUrl
            } else {
                if (!trimUrl.contains("http://") && !trimUrl.contains("https://")) {
                    trimUrl = "http://$trimUrl"
                }
                resultUrl = trimUrl
                val dataManager = DefaultDataManager.getInstance(applicationContext)
                dataManager.currentTestUrl = trimUrl
            }

            // The toast uses the application context, so it stays visible after finish() closes
            // this activity.
            Toast.makeText(applicationContext, resultUrl, Toast.LENGTH_LONG).show()
            // Only when the QB nation is a target is the web controller set up again with the new
            // URL already stored. Other nations skip this step.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                CommWebViewHolder.initWebController(applicationContext, true)
            }
            // The screen closes after every change, whether the stored URL was saved or reset.
            finish()
        }

        // The API key section in the layout is always hidden, so none of its views can be used
        // from this screen.
        val testKeyLayoutView = findViewById<View>(R.id.test_api_key_layout) as LinearLayout
        testKeyLayoutView.visibility = View.GONE
    }
}
