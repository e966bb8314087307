/*
 * Shows a masked form of the entered name and ID number for the user to confirm. The next button
 * then passes the unmasked values on to LiveCheckActivity and closes this screen.
 */
package com.garvorix.max_library.idverifyFromh5

import android.os.Bundle
import app.idverify.IdInputInfoDetailsPresenter
import app.starter.ActivityStarterFactory
import com.garvorix.max_library.R
import com.garvorix.max_library.base.BaseActivity
import com.garvorix.max_library.livecheck.LiveCheckActivity
import kotlinx.android.synthetic.main.activity_id_info_detials.*

class IdInputInfoDetialsActivity: BaseActivity<IdInputInfoDetailsPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_id_info_detials
    }

    override fun initView(savedInstanceState: Bundle?) {
        var name = intent.getStringExtra("name")
        var idno = intent.getStringExtra("idno")

        // Drops the first character, and the template adds one star in front: "Zhang" shows as
        // "*hang". A name under 2 characters shows as just "*".
        var showName = if (name.count() >= 2) name.substring(1, name.count()) else ""
        // Keeps the first two and last two characters with a fixed 14 stars between, whatever the
        // length. An 18-character number starting 12 and ending 9X shows as 12**************9X.
        // Under 4 characters, only the stars show.
        var head = if (idno.count()>=4) idno.substring(0, 2) else ""
        var behind = if (idno.count()>=4) idno.substring(idno.count()-2, idno.count()) else ""
        tv_name_mubner.setText("*${showName}, ${head}**************${behind}")
        iv_close.setOnClickListener {
            finish()
        }
        btn_next.setOnClickListener {
            ActivityStarterFactory.create(LiveCheckActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("idno", idno)
                    .startFrom(context)
            finish()
        }
    }

    override fun createPresenter(): IdInputInfoDetailsPresenter = IdInputInfoDetailsPresenter()
}
