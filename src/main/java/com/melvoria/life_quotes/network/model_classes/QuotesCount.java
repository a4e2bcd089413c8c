/*
 * Receives per-category quote counts in one flat JSON object, with one field per category key plus
 * a status flag and a message. Gson fills fields by their @SerializedName keys. Counts are kept as
 * Strings, so a caller must parse each one, for example with Integer.parseInt. It must also handle
 * null when a key is absent and NumberFormatException on non-numeric text.
 */
package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuotesCount {
    /**
     * status is a boxed Boolean, so it is null rather than false when the key is missing, and
     * unboxing it in an if test then throws NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("motivational")
    @Expose
    private String motivational;
    @SerializedName("financial")
    @Expose
    private String financial;
    @SerializedName("entrepreneur")
    @Expose
    private String entrepreneur;
    @SerializedName("perseverance")
    @Expose
    private String perseverance;
    @SerializedName("passion")
    @Expose
    private String passion;
    @SerializedName("life")
    @Expose
    private String life;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMotivational() {
        return motivational;
    }

    public void setMotivational(String motivational) {
        this.motivational = motivational;
    }

    public String getFinancial() {
        return financial;
    }

    public void setFinancial(String financial) {
        this.financial = financial;
    }

    public String getEntrepreneur() {
        return entrepreneur;
    }

    public void setEntrepreneur(String entrepreneur) {
        this.entrepreneur = entrepreneur;
    }

    public String getPerseverance() {
        return perseverance;
    }

    public void setPerseverance(String perseverance) {
        this.perseverance = perseverance;
    }

    public String getPassion() {
        return passion;
    }

    public void setPassion(String passion) {
        this.passion = passion;
    }

    public String getLife() {
        return life;
    }

    public void setLife(String life) {
        this.life = life;
    }
}
