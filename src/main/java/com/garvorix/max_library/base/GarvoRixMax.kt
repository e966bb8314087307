/*
 * Serves as the static entry point through which a host app configures the library and opens its
 * activities. The usual order is `init` with the Application, then `initToken` (or `updateToken`
 * plus `upPlatformNo`) for credentials, then the `set...` methods for result listeners, and
 * finally one `start...` method. Each public start method calls `checkStartBefore`, which requires
 * the Application, a non-empty token and a non-empty platform number, in that order. All state
 * lives in companion fields shared across the process, and library activities read the listeners
 * back through internal getters or fields. `initToken` also asks the server for a model list and
 * hands it to `ModelDownloadHelper`.
 */
package com.garvorix.max_library.base

import app.adapt.AdaptListener
import app.adapt.AdaptManager
import app.adapt.util.DebugLog
import android.app.Activity
import android.app.Application
import android.widget.Toast
import app.config.ServerUrls
import app.starter.ActivityStarterFactory
import app.util.Logger
import app.util.MainThreadUtils
import app.util.ModelDownloadHelper
import com.google.gson.Gson
import com.garvorix.max_library.bank_card.BankCardActivity
import com.garvorix.max_library.bank_receipt.BankReciptScanActivity
import com.garvorix.max_library.business_license.BusinessLicenseActivity
import com.garvorix.max_library.car_certificate.BrateVanActivity
import com.garvorix.max_library.card.CardActivity
import com.garvorix.max_library.bean.ModelBean
import com.garvorix.max_library.bean.ModelDataBean
import com.garvorix.max_library.car_driver.CarDriverActivity
import com.garvorix.max_library.car_plate.CarPlateActivity
import com.garvorix.max_library.car_vin.CarVinActivity
import com.garvorix.max_library.sollera.CarIdScanActivity
import com.garvorix.max_library.driving.CarDrivingActivity
import com.garvorix.max_library.idcard.IdCardActivity
import com.garvorix.max_library.idverifyFromh5.IdInputInfoActivity
import com.garvorix.max_library.idverifyFromh5.IdInputInfoDetialsActivity
import com.garvorix.max_library.interfaces.AuthenticationListener
import com.garvorix.max_library.interfaces.BankCardLinstener
import com.garvorix.max_library.interfaces.BankLinstener
import com.garvorix.max_library.interfaces.BusinessLicenseLinstener
import com.garvorix.max_library.interfaces.BrateVanLinstener
import com.garvorix.max_library.interfaces.CarDriverLinstener
import com.garvorix.max_library.interfaces.CarDrivingLinstener
import com.garvorix.max_library.interfaces.CarMVRCResult
import com.garvorix.max_library.interfaces.CarPlateLinstener
import com.garvorix.max_library.interfaces.CarVinLinstener
import com.garvorix.max_library.interfaces.CardLinstener
import com.garvorix.max_library.interfaces.IdcardResulData
import com.garvorix.max_library.interfaces.LiveDetectionResultData
import com.garvorix.max_library.interfaces.ReceiptLinstener
import com.garvorix.max_library.livecheck.LiveCheckActivity
import com.garvorix.max_library.receipt.ReceiptSacnActivity
import service.api.startup.ApiInitializer
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * All SDK state lives in the companion object, so it is shared across the whole process. Instances
 * of GarvoRixMax hold nothing.
 */
class GarvoRixMax {

    companion object {

        /**
         * The private listener slots are set only through the matching `set...` method, and
         * library code reads them through the internal getters further down.
         */
        private var idcardResulDataListener: IdcardResulData? = null
        private var liveDetectionListener: LiveDetectionResultData? = null
        private var authenticationListener: AuthenticationListener? = null
        private var carMVRCResult: CarMVRCResult? = null
        private var carDrivingLinstener: CarDrivingLinstener? = null
        private var bankLinstener: BankLinstener? = null

        /**
         * These slots are internal vars, so library code can read and even overwrite them
         * directly, with no getter in between.
         */
        internal var carVinLinstener: CarVinLinstener? = null
        internal var carPlateLinstener: CarPlateLinstener? = null
        internal var bankCardLinstener: BankCardLinstener? = null
        internal var cardLinstener: CardLinstener? = null
        internal var receiptLinstener: ReceiptLinstener? = null
        internal var brateVanLinstener: BrateVanLinstener? = null
        internal var businessLicenseLinstener: BusinessLicenseLinstener? = null
        private var carDriverLinstener: CarDriverLinstener? = null

        var globalToken =
            "YOUR_GLOBAL_TOKEN"

        @get:JvmStatic
        var token: String = ""
            private set

        @get:JvmStatic
        var gaussToken: String = ""
            private set

        //商户号
        internal var platformNo: String = ""
            /**
             * Written only by `initToken` and `upPlatformNo`. An empty value makes every start
             * method refuse to launch.
             */
            private set

        /**
         * Assigned only by `upOutside`. Nothing in this file reads it back or checks it before
         * starting an activity.
         */
        internal var outside_no: String = ""
            private set

        @JvmStatic
        var application: Application? = null

        /**
         * Checks run in a fixed order and stop at the first failure. For example, with the
         * Application set but the token empty, the token message is shown and false is returned,
         * so `platformNo` is never examined. When `application` itself is null, `showToas` skips
         * the toast and the method returns false with nothing shown.
         */
        private fun checkStartBefore(): Boolean {
            if (application == null) {
                showToas(application, "未初始化sdk")
                return false
            }
            if (token.isEmpty()) {
                showToas(application, "TOKEN为空,请初始化token")
                return false
            }
            if (platformNo.isEmpty()) {
                showToas(application, "商户号为空")

                return false
            }


            return true
        }
        /**
         * A toast is shown only when the passed Application is non-null. Otherwise the call does
         * nothing.
         */
        private fun showToas(app: Application?, msg: String) {
            if (app != null) Toast.makeText(application, msg, Toast.LENGTH_SHORT).show()

        }

        /* 供库内部获取各能力监听 */

        internal fun getApplication(): Application? = application

        /**
         * These getters give library activities read-only access to the private listener slots.
         * Each may return null if the host never registered that listener or has since removed it.
         */
        internal val authentication: AuthenticationListener? get() = authenticationListener

        internal val bankOcrLinstener: BankLinstener? get() = bankLinstener

        internal val carDriver: CarDriverLinstener? get() = carDriverLinstener

        internal val carDriving: CarDrivingLinstener? get() = carDrivingLinstener

        internal val idcard: IdcardResulData? get() = idcardResulDataListener

        internal val liveListener: LiveDetectionResultData? get() = liveDetectionListener

        internal val MVRC: CarMVRCResult? get() = carMVRCResult

        /**
         * The first matching type in this chain wins. An object that implements both
         * `LiveDetectionResultData` and `AuthenticationListener` clears only the live slot. The
         * slot is cleared by type, even if it holds a different instance than the one passed.
         * Listeners of types not listed here, such as `BankCardLinstener` or `CardLinstener`, are
         * left in place.
         */
        fun removeListener(listener: Any) {

            if (listener is LiveDetectionResultData) {
                liveDetectionListener = null

            } else if (listener is AuthenticationListener) {
                authenticationListener = null

            } else if (listener is IdcardResulData) {
                idcardResulDataListener = null

            } else if (listener is CarMVRCResult) {
                carMVRCResult = null

            } else if (listener is CarDrivingLinstener) {
                carDrivingLinstener = null

            } else if (listener is BankLinstener) {
                bankLinstener = null

            } else if (listener is CarVinLinstener) {
                carVinLinstener = null

            } else if (listener is CarPlateLinstener) {
                carPlateLinstener = null

            }

        }

        /**
         * Resets the same eight slots that `removeListener` handles. The bank card, card, receipt,
         * BrateVan, business licence and car driver listeners keep their last value until
         * replaced. Token, platform number and Application are not touched.
         */
        @JvmStatic
        fun release() {
            liveDetectionListener = null
            authenticationListener = null
            idcardResulDataListener = null
            carMVRCResult = null
            carDrivingLinstener = null
            bankLinstener = null
            carVinLinstener = null
            carPlateLinstener = null

        }

        private fun startIdCard(token: String, outside_no: String) {
            this.token = token
            this.outside_no = outside_no
            GarvoRixMax.startIdCard()
        }

        // 仅做启动前检查
        private fun startIdCard2() {
            checkStartBefore()
        }

        // The identity check on the H5 page: the same form, which then opens IdVerifyWebActivity.
        @JvmStatic
        fun startIdVerifyFromH5() {
            // Opens the same `IdInputInfoActivity` as `startIdVerify()`, but sets the boolean
            // extra `isH5` to true on the starter's intent before starting.
            if (checkStartBefore()) {
                ActivityStarterFactory.create(IdInputInfoActivity::class.java).apply { intent.putExtra("isH5", true) }.start()
            }
        }


        /* 初始化SDK */

        @JvmStatic
        fun init(app: Application) {
            // `ActivityStarterFactory` gets the context here. Every later
            // `ActivityStarterFactory.create(...).start()` call depends on it, so `init` must run
            // before any start method.
            ActivityStarterFactory.setAppContext(app)
            Logger.init(app.applicationContext)

            ApiInitializer().start()

            // Setting `application` is what lets the first check in `checkStartBefore` pass.
            this.application = app
            // The adapt listener only writes debug log lines before and after each adaptation,
            // naming the class of the adapted target.
            AdaptManager.getInstance().setLogEnabled(true).setAdaptListener(
                object : AdaptListener {
                    override fun onAdaptBefore(target: Any, activity: Activity) {
                        DebugLog.logDebug(
                            String.format(
                                Locale.ENGLISH,
                                "%s onAdaptBefore!",
                                target.javaClass.name
                            )
                        )
                    }

                    override fun onAdaptAfter(target: Any, activity: Activity) {
                        DebugLog.logDebug(
                            String.format(
                                Locale.ENGLISH,
                                "%s onAdaptAfter!",
                                target.javaClass.name
                            )
                        )
                    }
                })

        }

        @JvmStatic
        fun initToken(token: String,pNo:String) {
            this.token = token
            GarvoRixMax.platformNo = pNo


            // The token is sent as the request parameter.
            MainThreadUtils().createPostRequest("${ServerUrls.gaussUrl}gauss/sdk/getModelVersion.json")
                .addParam("token", token)
                .setResultListener(object : MainThreadUtils.ResultListener {
                    // The data list reaches `ModelDownloadHelper` only when parsing yields a
                    // non-null bean whose `success` flag is true. Gson returns null for an empty
                    // body, so that case downloads nothing.
                    override fun onSuccess(json: String) {

                        val modelBean = Gson().fromJson(json, ModelBean::class.java)
                        if (modelBean != null && modelBean.success) {
                            val data: List<ModelDataBean?> = modelBean.data
                            ModelDownloadHelper().downloadModels(data)
                        }
                    }

                    // Failures are dropped, and the token and platform number set above stay in
                    // effect.
                    override fun onError(errorMsg: String) {
                    }

                })
                .execute()
        }

        @JvmStatic
        fun upPlatformNo(pNo: String) {
            platformNo = pNo
        }

        @JvmStatic
        fun upOutside(outside_no: String): GarvoRixMax {
            GarvoRixMax.outside_no = outside_no
            return GarvoRixMax()
        }

        @JvmStatic
        fun updateToken(t: String) {
            this.token = t


        }


        @JvmStatic
        fun updateGaussToken(t: String) {
            this.gaussToken = t


        }


        /* 设置各能力监听 */

        @JvmStatic
        fun setLiveListener(listener: LiveDetectionResultData) {
            this.liveDetectionListener = listener
        }

        @JvmStatic
        fun setAuthentication(listener: AuthenticationListener) {
            this.authenticationListener = listener
        }

        @JvmStatic
        fun setMVRC(listener: CarMVRCResult) {
            this.carMVRCResult = listener
        }

        @JvmStatic
        fun setCarDriving(listener: CarDrivingLinstener) {
            this.carDrivingLinstener = listener
        }

        @JvmStatic
        fun setBankOcr(listener: BankLinstener) {
            this.bankLinstener = listener
        }


        @JvmStatic
        fun setCarVin(listener: CarVinLinstener) {
            this.carVinLinstener = listener
        }

        @JvmStatic
        fun setCarPlate(listener: CarPlateLinstener) {
            this.carPlateLinstener = listener
        }

        @JvmStatic
        fun setBankCard(listener: BankCardLinstener) {
            this.bankCardLinstener = listener
        }

        @JvmStatic
        fun setCard(listener: CardLinstener) {
            this.cardLinstener = listener
        }


        @JvmStatic
        fun setIdcard(listener: IdcardResulData) {
            this.idcardResulDataListener = listener
        }

        @JvmStatic
        fun setBrateVanLinstener(listener: BrateVanLinstener) {
            this.brateVanLinstener = listener
        }

        @JvmStatic
        fun setBusinessLicenseLinstener(listener: BusinessLicenseLinstener) {
            this.businessLicenseLinstener = listener
        }

        @JvmStatic
        fun setReceiptLinstener(listener: ReceiptLinstener) {
            this.receiptLinstener = listener
        }

        @JvmStatic
        fun setCarDriver(listener: CarDriverLinstener) {
            this.carDriverLinstener = listener
        }


        /* 启动各能力 */

        @JvmStatic
        fun startIdCard() {
            // This check-then-start pattern repeats in every public start method below. On a
            // failed check a toast may appear and no activity opens, and there is no return value
            // telling the caller which happened.
            if (checkStartBefore()) {
                ActivityStarterFactory.create(IdCardActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startCarDriver() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CarDriverActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startReceipt() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(ReceiptSacnActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startBankOcr() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(BankReciptScanActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startIdVerify() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(IdInputInfoActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startIdVerify(name: String, idno: String) {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(IdInputInfoDetialsActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("idno", idno)
                    .start()
            }
        }

        @JvmStatic
        fun startFaceOcr() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(LiveCheckActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startFaceOcr(name: String, idno: String) {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(LiveCheckActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("idno", idno)
                    .start()
            }
        }

        @JvmStatic
        fun startCarVin() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CarVinActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startCarPlate() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CarPlateActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startCarDriving() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CarDrivingActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startCarIdVerify() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CarIdScanActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startBankCard() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(BankCardActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startCard() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(CardActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startBusinessLicense() {
            if (checkStartBefore()) {
                ActivityStarterFactory.create(BusinessLicenseActivity::class.java).start()
            }
        }

        @JvmStatic
        fun startBrateVan() {
            if (checkStartBefore()) {
                // Like the other start methods, this opens the activity only after
                // `checkStartBefore` passes. The result goes to whichever `BrateVanLinstener` was
                // last set through `setBrateVanLinstener`.
                ActivityStarterFactory.create(BrateVanActivity::class.java).start()
            }
        }

    }

}
