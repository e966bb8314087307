/*
 * Holds one vehicle record as flat, nullable String properties. Each property is bound by Gson's
 * @SerializedName to a fixed JSON key, so Gson reads and writes the record under those keys
 * instead of the Kotlin names. Repeated groups are spread over numbered properties whose suffix
 * matches the key's suffix; for example, the key 登记日期3 fills registrationDate3 and 外廓尺寸1 fills
 * outerWidth. Nothing is parsed or checked: masses, counts and dates stay as text, and absent keys
 * leave null. The class also implements java.io.Serializable and replaces the generated toString
 * with a fixed, labelled listing.
 */
package app.sollera

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter defaults to null, so Kotlin also emits a no-argument constructor
 * that Gson can use. The JSON object {"轮距0":"1500"} then yields trackWidth0 = "1500" with every
 * other property null, and a JSON number 1500 is read into the String as "1500". As a data class,
 * its equals, hashCode and copy cover every property. Because all properties are var, changing one
 * after the record goes into a HashSet or serves as a HashMap key changes its hash. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape, and adding
 * or removing a property stops older serialized forms from being read back.
 */
data class VehicleRecord(
    @SerializedName("使用性质") var useNature: String? = null,
    @SerializedName("准牵引总质量") var tractionMass: String? = null,
    @SerializedName("制造厂名称") var manufacturer: String? = null,
    @SerializedName("发动机号") var engineNumber: String? = null,
    @SerializedName("发动机型号") var engineModel: String? = null,
    @SerializedName("发证日期") var issueDate: String? = null,
    @SerializedName("国产/进口") var originOrImport: String? = null,
    @SerializedName("外廓尺寸0") var outerLength: String? = null,
    @SerializedName("外廓尺寸1") var outerWidth: String? = null,
    @SerializedName("外廓尺寸2") var outerHeight: String? = null,
    @SerializedName("总质量") var totalMass: String? = null,
    @SerializedName("排量/功率0") var displacement: String? = null,
    @SerializedName("排量/功率1") var power: String? = null,

    // Owner entries (7 slots)
    @SerializedName("机动车所有人/身份证明名称/号码0") var ownerInfo0: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码1") var ownerInfo1: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码2") var ownerInfo2: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码3") var ownerInfo3: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码4") var ownerInfo4: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码5") var ownerInfo5: String? = null,
    @SerializedName("机动车所有人/身份证明名称/号码6") var ownerInfo6: String? = null,

    // Registration numbers (7 slots)
    @SerializedName("机动车登记编号0") var registrationNumber0: String? = null,
    @SerializedName("机动车登记编号1") var registrationNumber1: String? = null,
    @SerializedName("机动车登记编号2") var registrationNumber2: String? = null,
    @SerializedName("机动车登记编号3") var registrationNumber3: String? = null,
    @SerializedName("机动车登记编号4") var registrationNumber4: String? = null,
    @SerializedName("机动车登记编号5") var registrationNumber5: String? = null,
    @SerializedName("机动车登记编号6") var registrationNumber6: String? = null,

    @SerializedName("核定载客") var seatingCapacity: String? = null,
    @SerializedName("核定载质量") var approvedTotalMass: String? = null,
    @SerializedName("燃料种类") var fuelType: String? = null,

    // Registration Dates (7 slots)
    @SerializedName("登记日期0") var registrationDate0: String? = null,
    @SerializedName("登记日期1") var registrationDate1: String? = null,
    @SerializedName("登记日期2") var registrationDate2: String? = null,
    @SerializedName("登记日期3") var registrationDate3: String? = null,
    @SerializedName("登记日期4") var registrationDate4: String? = null,
    @SerializedName("登记日期5") var registrationDate5: String? = null,
    @SerializedName("登记日期6") var registrationDate6: String? = null,

    // Registration Offices (7 slots)
    @SerializedName("登记机构0") var registrationOffice0: String? = null,
    @SerializedName("登记机构1") var registrationOffice1: String? = null,
    @SerializedName("登记机构2") var registrationOffice2: String? = null,
    @SerializedName("登记机构3") var registrationOffice3: String? = null,
    @SerializedName("登记机构4") var registrationOffice4: String? = null,
    @SerializedName("登记机构5") var registrationOffice5: String? = null,
    @SerializedName("登记机构6") var registrationOffice6: String? = null,

    // Inner Dimensions
    @SerializedName("车厢内部尺寸0") var innerDimension0: String? = null,
    @SerializedName("车厢内部尺寸1") var innerDimension1: String? = null,
    @SerializedName("车厢内部尺寸2") var innerDimension2: String? = null,

    // Vehicle Specific Info
    @SerializedName("车身颜色") var bodyColor: String? = null,
    @SerializedName("车辆出厂日期") var manufactureDate: String? = null,
    @SerializedName("车辆品牌") var brand: String? = null,
    @SerializedName("车辆型号") var modelNumber: String? = null,
    @SerializedName("车辆类型") var vehicleType: String? = null,
    @SerializedName("车辆获得方式") var acquisitionMethod: String? = null,
    @SerializedName("车辆识别代号/车架号") var vin: String? = null,
    @SerializedName("转向方式") var steeringType: String? = null,
    @SerializedName("轮胎数") var tireCount: String? = null,
    @SerializedName("轮胎规格") var tireSpec: String? = null,
    @SerializedName("轮距0") var trackWidth0: String? = null,
    @SerializedName("轮距1") var trackWidth1: String? = null,
    @SerializedName("轴数") var axleCount: String? = null,
    @SerializedName("轴距") var axleDistance: String? = null,
    @SerializedName("钢板弹簧片数") var leafSpringLeaves: String? = null,
    @SerializedName("驾驶室载客") var cabinPassengers: String? = null,
    @SerializedName("机动车登记证书编号") var certificateNumber: String? = null,

    // Registration Records (30 slots)
    @SerializedName("登记栏0") var registrationRecord0: String? = null,
    @SerializedName("登记栏1") var registrationRecord1: String? = null,
    @SerializedName("登记栏2") var registrationRecord2: String? = null,
    @SerializedName("登记栏3") var registrationRecord3: String? = null,
    @SerializedName("登记栏4") var registrationRecord4: String? = null,
    @SerializedName("登记栏5") var registrationRecord5: String? = null,
    @SerializedName("登记栏6") var registrationRecord6: String? = null,
    @SerializedName("登记栏7") var registrationRecord7: String? = null,
    @SerializedName("登记栏8") var registrationRecord8: String? = null,
    @SerializedName("登记栏9") var registrationRecord9: String? = null,
    @SerializedName("登记栏10") var registrationRecord10: String? = null,
    @SerializedName("登记栏11") var registrationRecord11: String? = null,
    @SerializedName("登记栏12") var registrationRecord12: String? = null,
    @SerializedName("登记栏13") var registrationRecord13: String? = null,
    @SerializedName("登记栏14") var registrationRecord14: String? = null,
    @SerializedName("登记栏15") var registrationRecord15: String? = null,
    @SerializedName("登记栏16") var registrationRecord16: String? = null,
    @SerializedName("登记栏17") var registrationRecord17: String? = null,
    @SerializedName("登记栏18") var registrationRecord18: String? = null,
    @SerializedName("登记栏19") var registrationRecord19: String? = null,
    @SerializedName("登记栏20") var registrationRecord20: String? = null,
    @SerializedName("登记栏21") var registrationRecord21: String? = null,
    @SerializedName("登记栏22") var registrationRecord22: String? = null,
    @SerializedName("登记栏23") var registrationRecord23: String? = null,
    @SerializedName("登记栏24") var registrationRecord24: String? = null,
    @SerializedName("登记栏25") var registrationRecord25: String? = null,
    @SerializedName("登记栏26") var registrationRecord26: String? = null,
    @SerializedName("登记栏27") var registrationRecord27: String? = null,
    @SerializedName("登记栏28") var registrationRecord28: String? = null,
    @SerializedName("登记栏29") var registrationRecord29: String? = null
) : Serializable {

    // Overrides the data-class default. Output starts with "Res(" and uses short labels such as
    // syxz or djl29, which match neither the property names nor the JSON keys, listed in
    // constructor order. String concatenation renders a null property as the text null, so
    // VehicleRecord(useNature = "x") prints "Res(syxz=x, zqyzzl=null, zzcmc=null, ..." and ends
    // with ", djl29=null)". The list is written out by hand, so a property added to the
    // constructor shows up here only if a label for it is added too.
    override fun toString(): String =
        "Res(syxz=" + useNature + ", zqyzzl=" + tractionMass + ", zzcmc=" + manufacturer +
            ", fdjh=" + engineNumber + ", fdjxh=" + engineModel + ", fzrq=" + issueDate +
            ", gcOrJk=" + originOrImport + ", wkcc0=" + outerLength + ", wkcc1=" + outerWidth +
            ", wkcc2=" + outerHeight + ", zzl=" + totalMass + ", plOrGl0=" + displacement +
            ", plOrGl1=" + power + ", jdcsyrOrSfzmmcOrHm0=" + ownerInfo0 +
            ", jdcsyrOrSfzmmcOrHm1=" + ownerInfo1 + ", jdcsyrOrSfzmmcOrHm2=" + ownerInfo2 +
            ", jdcsyrOrSfzmmcOrHm3=" + ownerInfo3 + ", jdcsyrOrSfzmmcOrHm4=" + ownerInfo4 +
            ", jdcsyrOrSfzmmcOrHm5=" + ownerInfo5 + ", jdcsyrOrSfzmmcOrHm6=" + ownerInfo6 +
            ", jdcdjbh0=" + registrationNumber0 + ", jdcdjbh1=" + registrationNumber1 +
            ", jdcdjbh2=" + registrationNumber2 + ", jdcdjbh3=" + registrationNumber3 +
            ", jdcdjbh4=" + registrationNumber4 + ", jdcdjbh5=" + registrationNumber5 +
            ", jdcdjbh6=" + registrationNumber6 + ", hdzk=" + seatingCapacity +
            ", hdzzl=" + approvedTotalMass + ", rlzl=" + fuelType +
            ", djrq0=" + registrationDate0 + ", djrq1=" + registrationDate1 +
            ", djrq2=" + registrationDate2 + ", djrq3=" + registrationDate3 +
            ", djrq4=" + registrationDate4 + ", djrq5=" + registrationDate5 +
            ", djrq6=" + registrationDate6 + ", djjg0=" + registrationOffice0 +
            ", djjg1=" + registrationOffice1 + ", djjg2=" + registrationOffice2 +
            ", djjg3=" + registrationOffice3 + ", djjg4=" + registrationOffice4 +
            ", djjg5=" + registrationOffice5 + ", djjg6=" + registrationOffice6 +
            ", cxnbcc0=" + innerDimension0 + ", cxnbcc1=" + innerDimension1 +
            ", cxnbcc2=" + innerDimension2 + ", csys=" + bodyColor + ", clccrq=" + manufactureDate +
            ", clpp=" + brand + ", clxh=" + modelNumber + ", cllx=" + vehicleType +
            ", clhdfs=" + acquisitionMethod + ", cjsbdhOrCjh=" + vin + ", zxfs=" + steeringType +
            ", lts=" + tireCount + ", ltgg=" + tireSpec + ", lj0=" + trackWidth0 +
            ", lj1=" + trackWidth1 + ", zs=" + axleCount + ", zj=" + axleDistance +
            ", gbthps=" + leafSpringLeaves + ", jsszk=" + cabinPassengers +
            ", jdcdjzsbh=" + certificateNumber + ", djl0=" + registrationRecord0 +
            ", djl1=" + registrationRecord1 + ", djl2=" + registrationRecord2 +
            ", djl3=" + registrationRecord3 + ", djl4=" + registrationRecord4 +
            ", djl5=" + registrationRecord5 + ", djl6=" + registrationRecord6 +
            ", djl7=" + registrationRecord7 + ", djl8=" + registrationRecord8 +
            ", djl9=" + registrationRecord9 + ", djl10=" + registrationRecord10 +
            ", djl11=" + registrationRecord11 + ", djl12=" + registrationRecord12 +
            ", djl13=" + registrationRecord13 + ", djl14=" + registrationRecord14 +
            ", djl15=" + registrationRecord15 + ", djl16=" + registrationRecord16 +
            ", djl17=" + registrationRecord17 + ", djl18=" + registrationRecord18 +
            ", djl19=" + registrationRecord19 + ", djl20=" + registrationRecord20 +
            ", djl21=" + registrationRecord21 + ", djl22=" + registrationRecord22 +
            ", djl23=" + registrationRecord23 + ", djl24=" + registrationRecord24 +
            ", djl25=" + registrationRecord25 + ", djl26=" + registrationRecord26 +
            ", djl27=" + registrationRecord27 + ", djl28=" + registrationRecord28 +
            ", djl29=" + registrationRecord29 + ")"
}
