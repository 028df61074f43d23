/*
 * Describes the shape of the re-registration papers answer so Gson can build it as a tree:
 * ReregPaperDataModel holds d, d holds the results list, and each result holds its own Metadata
 * object. The outer class has no fields and only scopes the nested types. Every nested type is a
 * static class, which lets Gson create it without an enclosing instance, and every one implements
 * Serializable, so a parsed tree can be Java-serialized whole as long as its list implementation
 * is serializable. Gson reads and writes the fields directly, so the getters and setters only
 * serve app code.
 */
package com.evdavia.main.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The re-registration papers answer of the student system (ReregPaperDataModel):
 * {"d": {"results": [...]}}, one result per paper or status row, OData style with a "__metadata"
 * object.
 */
public class ReRegPapersResponseModel implements Serializable {

    /**
     * The object to deserialize the whole answer into; its only field d must keep that name,
     * because Gson uses an unannotated field's name as its JSON key.
     */
    public static class ReregPaperDataModel implements Serializable {

        /**
         * Null when the answer carries no "d" key, so getD() must be checked before results are
         * read.
         */
        public D d;

        public D getD() {
            return d;
        }

        /**
         * Replaces the whole d object; a model built this way and written out with Gson again uses
         * the key "d".
         */
        public void setD(D d) {
            this.d = d;
        }

        /**
         * Wraps the results array to match the extra nesting level of the answer.
         */
        public static class D implements Serializable {

            /**
             * Gson builds this as an ArrayList in document order; an empty array gives an empty
             * list and a missing key leaves null, so both cases need handling before iterating.
             */
            public List<Results> results;

            public List<Results> getResults() {
                return results;
            }

            /**
             * Stores the given list itself, not a copy, so changes made later through that list
             * show in this model.
             */
            public void setResults(List<Results> results) {
                this.results = results;
            }

            /**
             * A single class covers every kind of row, so the fields a row does not carry stay
             * null after parsing, or 0 for responseCode.
             */
            public static class Results implements Serializable {

                /**
                 * Unannotated, so the JSON key is the field name "__metadata" itself; renaming the
                 * field would leave it unfilled without any error.
                 */
                public Metadata __metadata;
                @SerializedName("ResponseType")
                public String responseType;
                /**
                 * Kept as the server's text; nothing in this class interprets or trims it.
                 */
                @SerializedName("ResponseMsg")
                public String responseMsg;
                /**
                 * The only int among the result fields: a missing ResponseCode leaves 0, which
                 * cannot be told apart from a real code of 0, a quoted number such as "200" is
                 * still read as 200, and a non-numeric value makes Gson throw JsonSyntaxException
                 * for the whole answer.
                 */
                @SerializedName("ResponseCode")
                public int responseCode;
                /**
                 * IvRollnumber, StRollNo and RollNumber are three separate keys mapped to three
                 * separate fields; a row may fill any of them, so reading one does not show
                 * whether the others are set.
                 */
                @SerializedName("IvRollnumber")
                public String ivRollnumber;
                /**
                 * The id-like values such as Objid, StObjid, LcObjid, CsObjid, ScObjid and
                 * RelObjid are all Strings, so they are compared with equals, and any leading
                 * zeros the server sends are kept as sent.
                 */
                @SerializedName("Objid")
                public String objid;
                @SerializedName("StObjid")
                public String stObjid;
                @SerializedName("StRollNo")
                public String stRollNo;
                @SerializedName("StNumber")
                public String stNumber;
                /**
                 * LcObjid, LcCode, LcType and LcName are independent keys; a row that fills one
                 * need not fill the others.
                 */
                @SerializedName("LcObjid")
                public String lcObjid;
                @SerializedName("LcCode")
                public String lcCode;
                @SerializedName("SpecializationOld")
                public String specializationOld;
                @SerializedName("Special")
                public String special;
                /**
                 * The field is filled only while this annotation string matches the key character
                 * for character; any other spelling leaves it null.
                 */
                @SerializedName("Innovaty")
                public String innovaty;
                @SerializedName("StBencat")
                public String stBencat;
                @SerializedName("LcType")
                public String lcType;
                /**
                 * CuAclevel and CuAclevelt are distinct keys that differ only in the final t; Gson
                 * matches keys exactly, so each value lands only in its own field.
                 */
                @SerializedName("CuAclevel")
                public String cuAclevel;
                @SerializedName("CuAclevelt")
                public String cuAclevelt;
                @SerializedName("CsObjid")
                public String csObjid;
                @SerializedName("ScObjid")
                public String scObjid;
                @SerializedName("ScText")
                public String scText;
                /**
                 * These values are Strings taken straight from the JSON; no date or number parsing
                 * happens here, so their format is whatever the server sends, and a caller that
                 * converts them must handle null.
                 */
                @SerializedName("NextRegPerid")
                public String nextRegPerid;
                @SerializedName("NextRegPeryr")
                public String nextRegPeryr;
                /**
                 * The annotations mix the prefixes NextReg and NxtReg exactly as the keys do;
                 * making them uniform would leave the changed fields null.
                 */
                @SerializedName("NxtRegBegda")
                public String nxtRegBegda;
                @SerializedName("NxtRegEndda")
                public String nxtRegEndda;
                @SerializedName("NxtRegAclevelt")
                public String nxtRegAclevelt;
                @SerializedName("RetailStudent")
                public String retailStudent;
                @SerializedName("RegistDate")
                public String registDate;
                @SerializedName("RegClass")
                public String regClass;
                @SerializedName("CompanyCode")
                public String companyCode;
                @SerializedName("Campus")
                public String campus;
                @SerializedName("CurrSpecId")
                public String currSpecId;
                /**
                 * Perid and Peryr come as two separate Strings; this class offers no combined
                 * value, so a caller that needs both reads both getters.
                 */
                @SerializedName("Perid")
                public String perid;
                @SerializedName("Peryr")
                public String peryr;
                @SerializedName("LcName")
                public String lcName;
                @SerializedName("StStage")
                public String stStage;
                /**
                 * Held as text, so ordering rows by these values with String.compareTo only
                 * matches time order if the server sends a fixed-width format with the most
                 * significant part first.
                 */
                @SerializedName("ValBegdate")
                public String valBegdate;
                @SerializedName("ValEnddate")
                public String valEnddate;
                @SerializedName("RollNumber")
                public String rollNumber;
                @SerializedName("Otype")
                public String otype;
                /**
                 * The key "Short" maps to shortText because short is a reserved word in Java and
                 * cannot name a field; the accessors getShort and setShort keep the key's name.
                 */
                @SerializedName("Short")
                public String shortText;
                @SerializedName("Text")
                public String text;
                @SerializedName("ModuleType")
                public String moduleType;
                @SerializedName("RelativeOtype")
                public String relativeOtype;
                @SerializedName("RelObjid")
                public String relObjid;
                @SerializedName("RelText")
                public String relText;
                /**
                 * These arrive as Strings, so a numeric check needs Integer.parseInt first;
                 * compared as text, "10" sorts before "9".
                 */
                @SerializedName("ElectiveMin")
                public String electiveMin;
                @SerializedName("ElectiveMax")
                public String electiveMax;
                /**
                 * Held as text rather than boolean, so testing it means comparing against the
                 * exact string the server sends.
                 */
                @SerializedName("Selected")
                public String selected;
                @SerializedName("PayInfo")
                public String payInfo;
                /**
                 * Stored untouched; this class neither encodes nor decodes these values.
                 */
                @SerializedName("IvGwParameter")
                public String ivGwParameter;
                @SerializedName("IvGwRequest")
                public String ivGwRequest;
                /**
                 * A row that lacks these keys leaves null, so comparisons written as a literal's
                 * equals(field) avoid a NullPointerException.
                 */
                @SerializedName("ReregActive")
                public String reregActive;
                @SerializedName("OrderStatus")
                public String orderStatus;
                /**
                 * Separate from ResponseMsg; each key fills only its own field.
                 */
                @SerializedName("StatusMessage")
                public String statusMessage;

                /**
                 * Bean-style accessors keep the underscore name of the key; Gson does not call
                 * them, so renaming an accessor has no effect on parsing.
                 */
                public Metadata get__metadata() {
                    return __metadata;
                }

                public void set__metadata(Metadata __metadata) {
                    this.__metadata = __metadata;
                }

                public String getResponseType() {
                    return responseType;
                }

                public void setResponseType(String responseType) {
                    this.responseType = responseType;
                }

                public String getResponseMsg() {
                    return responseMsg;
                }

                public void setResponseMsg(String responseMsg) {
                    this.responseMsg = responseMsg;
                }

                public int getResponseCode() {
                    return responseCode;
                }

                /**
                 * A value set here and serialized with Gson is written as a JSON number under
                 * "ResponseCode".
                 */
                public void setResponseCode(int responseCode) {
                    this.responseCode = responseCode;
                }

                public String getIvRollnumber() {
                    return ivRollnumber;
                }

                public void setIvRollnumber(String ivRollnumber) {
                    this.ivRollnumber = ivRollnumber;
                }

                public String getObjid() {
                    return objid;
                }

                public void setObjid(String objid) {
                    this.objid = objid;
                }

                public String getStObjid() {
                    return stObjid;
                }

                public void setStObjid(String stObjid) {
                    this.stObjid = stObjid;
                }

                public String getStRollNo() {
                    return stRollNo;
                }

                public void setStRollNo(String stRollNo) {
                    this.stRollNo = stRollNo;
                }

                public String getStNumber() {
                    return stNumber;
                }

                public void setStNumber(String stNumber) {
                    this.stNumber = stNumber;
                }

                public String getLcObjid() {
                    return lcObjid;
                }

                public void setLcObjid(String lcObjid) {
                    this.lcObjid = lcObjid;
                }

                public String getLcCode() {
                    return lcCode;
                }

                public void setLcCode(String lcCode) {
                    this.lcCode = lcCode;
                }

                public String getSpecializationOld() {
                    return specializationOld;
                }

                public void setSpecializationOld(String specializationOld) {
                    this.specializationOld = specializationOld;
                }

                public String getSpecial() {
                    return special;
                }

                public void setSpecial(String special) {
                    this.special = special;
                }

                public String getInnovaty() {
                    return innovaty;
                }

                public void setInnovaty(String innovaty) {
                    this.innovaty = innovaty;
                }

                public String getStBencat() {
                    return stBencat;
                }

                public void setStBencat(String stBencat) {
                    this.stBencat = stBencat;
                }

                public String getLcType() {
                    return lcType;
                }

                public void setLcType(String lcType) {
                    this.lcType = lcType;
                }

                public String getCuAclevel() {
                    return cuAclevel;
                }

                public void setCuAclevel(String cuAclevel) {
                    this.cuAclevel = cuAclevel;
                }

                public String getCuAclevelt() {
                    return cuAclevelt;
                }

                public void setCuAclevelt(String cuAclevelt) {
                    this.cuAclevelt = cuAclevelt;
                }

                public String getCsObjid() {
                    return csObjid;
                }

                public void setCsObjid(String csObjid) {
                    this.csObjid = csObjid;
                }

                public String getScObjid() {
                    return scObjid;
                }

                public void setScObjid(String scObjid) {
                    this.scObjid = scObjid;
                }

                public String getScText() {
                    return scText;
                }

                public void setScText(String scText) {
                    this.scText = scText;
                }

                public String getNextRegPerid() {
                    return nextRegPerid;
                }

                public void setNextRegPerid(String nextRegPerid) {
                    this.nextRegPerid = nextRegPerid;
                }

                public String getNextRegPeryr() {
                    return nextRegPeryr;
                }

                public void setNextRegPeryr(String nextRegPeryr) {
                    this.nextRegPeryr = nextRegPeryr;
                }

                public String getNxtRegBegda() {
                    return nxtRegBegda;
                }

                public void setNxtRegBegda(String nxtRegBegda) {
                    this.nxtRegBegda = nxtRegBegda;
                }

                public String getNxtRegEndda() {
                    return nxtRegEndda;
                }

                public void setNxtRegEndda(String nxtRegEndda) {
                    this.nxtRegEndda = nxtRegEndda;
                }

                public String getNxtRegAclevelt() {
                    return nxtRegAclevelt;
                }

                public void setNxtRegAclevelt(String nxtRegAclevelt) {
                    this.nxtRegAclevelt = nxtRegAclevelt;
                }

                public String getRetailStudent() {
                    return retailStudent;
                }

                public void setRetailStudent(String retailStudent) {
                    this.retailStudent = retailStudent;
                }

                public String getRegistDate() {
                    return registDate;
                }

                public void setRegistDate(String registDate) {
                    this.registDate = registDate;
                }

                public String getRegClass() {
                    return regClass;
                }

                public void setRegClass(String regClass) {
                    this.regClass = regClass;
                }

                public String getCompanyCode() {
                    return companyCode;
                }

                public void setCompanyCode(String companyCode) {
                    this.companyCode = companyCode;
                }

                public String getCampus() {
                    return campus;
                }

                public void setCampus(String campus) {
                    this.campus = campus;
                }

                public String getCurrSpecId() {
                    return currSpecId;
                }

                public void setCurrSpecId(String currSpecId) {
                    this.currSpecId = currSpecId;
                }

                public String getPerid() {
                    return perid;
                }

                public void setPerid(String perid) {
                    this.perid = perid;
                }

                public String getPeryr() {
                    return peryr;
                }

                public void setPeryr(String peryr) {
                    this.peryr = peryr;
                }

                public String getLcName() {
                    return lcName;
                }

                public void setLcName(String lcName) {
                    this.lcName = lcName;
                }

                public String getStStage() {
                    return stStage;
                }

                public void setStStage(String stStage) {
                    this.stStage = stStage;
                }

                public String getValBegdate() {
                    return valBegdate;
                }

                public void setValBegdate(String valBegdate) {
                    this.valBegdate = valBegdate;
                }

                public String getValEnddate() {
                    return valEnddate;
                }

                public void setValEnddate(String valEnddate) {
                    this.valEnddate = valEnddate;
                }

                public String getRollNumber() {
                    return rollNumber;
                }

                public void setRollNumber(String rollNumber) {
                    this.rollNumber = rollNumber;
                }

                public String getOtype() {
                    return otype;
                }

                public void setOtype(String otype) {
                    this.otype = otype;
                }

                public String getShort() {
                    return shortText;
                }

                public void setShort(String shortText) {
                    this.shortText = shortText;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getModuleType() {
                    return moduleType;
                }

                public void setModuleType(String moduleType) {
                    this.moduleType = moduleType;
                }

                public String getRelativeOtype() {
                    return relativeOtype;
                }

                public void setRelativeOtype(String relativeOtype) {
                    this.relativeOtype = relativeOtype;
                }

                public String getRelObjid() {
                    return relObjid;
                }

                public void setRelObjid(String relObjid) {
                    this.relObjid = relObjid;
                }

                public String getRelText() {
                    return relText;
                }

                public void setRelText(String relText) {
                    this.relText = relText;
                }

                public String getElectiveMin() {
                    return electiveMin;
                }

                public void setElectiveMin(String electiveMin) {
                    this.electiveMin = electiveMin;
                }

                public String getElectiveMax() {
                    return electiveMax;
                }

                public void setElectiveMax(String electiveMax) {
                    this.electiveMax = electiveMax;
                }

                public String getSelected() {
                    return selected;
                }

                public void setSelected(String selected) {
                    this.selected = selected;
                }

                public String getPayInfo() {
                    return payInfo;
                }

                public void setPayInfo(String payInfo) {
                    this.payInfo = payInfo;
                }

                public String getIvGwParameter() {
                    return ivGwParameter;
                }

                public void setIvGwParameter(String ivGwParameter) {
                    this.ivGwParameter = ivGwParameter;
                }

                public String getIvGwRequest() {
                    return ivGwRequest;
                }

                public void setIvGwRequest(String ivGwRequest) {
                    this.ivGwRequest = ivGwRequest;
                }

                public String getReregActive() {
                    return reregActive;
                }

                public void setReregActive(String reregActive) {
                    this.reregActive = reregActive;
                }

                public String getOrderStatus() {
                    return orderStatus;
                }

                public void setOrderStatus(String orderStatus) {
                    this.orderStatus = orderStatus;
                }

                public String getStatusMessage() {
                    return statusMessage;
                }

                /**
                 * The setters only assign and none validates, so any String, null included, is
                 * accepted; with Gson's default settings a null field is left out when the row is
                 * written back to JSON.
                 */
                public void setStatusMessage(String statusMessage) {
                    this.statusMessage = statusMessage;
                }

                /** The OData "__metadata" object of a result. */
                public static class Metadata implements Serializable {

                    /**
                     * The keys are the plain names "id", "uri" and "type" because these fields
                     * carry no annotation; this type is separate from ResponseType and Otype.
                     */
                    public String id;
                    /**
                     * Kept as a String; nothing here checks or resolves it.
                     */
                    public String uri;
                    public String type;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getUri() {
                        return uri;
                    }

                    public void setUri(String uri) {
                        this.uri = uri;
                    }

                    public String getType() {
                        return type;
                    }

                    /**
                     * Like the result setters, these only assign, and Gson fills the same fields
                     * directly during parsing.
                     */
                    public void setType(String type) {
                        this.type = type;
                    }
                }
            }
        }
    }
}
