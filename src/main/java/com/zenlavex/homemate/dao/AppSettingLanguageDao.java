/*
 * Maps rows of the appSettingLanguage table to AppSettingLanguage objects and back, and looks rows
 * up by factoryId and language. toContentValues and cursorToBo mirror each other column by column
 * on top of the shared base fields, so a column added to one side has to be added to the other.
 * Lookups bind "0" for delFlag, so only rows with delFlag 0 match. Saves go through saveBo,
 * matched on the id column.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppSettingLanguage;

import java.util.List;
import java.util.Locale;

/**
 * 应用设置多语言表(appSettingLanguage)的操作类
 */
public class AppSettingLanguageDao extends BaseDao<AppSettingLanguage> {
    public AppSettingLanguageDao() {
        // Sets the inherited tableName field; every other method here relies on BaseDao helpers
        // rather than naming the table itself.
        tableName = "appSettingLanguage";
    }

    public AppSettingLanguage findByFactoryAndLanguage(String factoryId , String language ) {
        // Column names fill the %s slots while the values stay ? placeholders, giving factoryId=?
        // and language=? and delFlag=?; for example factoryId "f1" and language "en" bind as
        // {"f1", "en", "0"}.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                "factoryId" , "language" , "delFlag" );
        // Selection arguments are strings, so 0+"" turns the delFlag value into "0".
        return super.queryBo(selection, new String[]{factoryId , language , 0+""});
    }

    public List<AppSettingLanguage> listByFactoryId(String factoryId ) {
        // There is no order by clause, so the list keeps whatever order the query returns; a
        // factoryId with no active rows matches nothing.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?",
                "factoryId" , "delFlag" );
        return super.queryBoList(selection, new String[]{factoryId , 0+""});
    }


    @Override
    public ContentValues toContentValues(AppSettingLanguage appSettingLanguage) {
        // Base fields go in first, then each table column under the same key that cursorToBo reads
        // back.
        final ContentValues values = toBaseValues(appSettingLanguage);
        values.put("id" , appSettingLanguage.getId());
        values.put("factoryId" , appSettingLanguage.getFactoryId());
        values.put("language" , appSettingLanguage.getLanguage());
        values.put("companyName" , appSettingLanguage.getCompanyName());
        values.put("companyContact" , appSettingLanguage.getCompanyContact());
        values.put("companyTel" , appSettingLanguage.getCompanyTel());
        values.put("companyMail" , appSettingLanguage.getCompanyMail());
        values.put("startTxt" , appSettingLanguage.getStartTxt());
        values.put("agreementUrl" , appSettingLanguage.getAgreementUrl());
        values.put("shopName" , appSettingLanguage.getShopName());
        values.put("shopUrl" , appSettingLanguage.getShopUrl());
        values.put("adviceUrl" , appSettingLanguage.getAdviceUrl());
        values.put("appName" , appSettingLanguage.getAppName());
        values.put("smsCtx" , appSettingLanguage.getSmsCtx());
        values.put("emailCtx" , appSettingLanguage.getEmailCtx());
        values.put("sourceUrl" , appSettingLanguage.getSourceUrl());
        values.put("updateHistoryUrl" , appSettingLanguage.getUpdateHistoryUrl());
        values.put("privacyUrl" , appSettingLanguage.getPrivacyUrl());
        values.put("keyParam" , appSettingLanguage.getKeyParam());
        return values;
    }

    @Override
    public AppSettingLanguage cursorToBo(Cursor cursor) {
        AppSettingLanguage appSettingLanguage = new AppSettingLanguage();
        // Reads only the row the cursor is already on and never moves the cursor.
        readBaseFields(cursor, appSettingLanguage);
        appSettingLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appSettingLanguage.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appSettingLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appSettingLanguage.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
        appSettingLanguage.setCompanyContact(cursor.getString(cursor.getColumnIndex("companyContact")));
        appSettingLanguage.setCompanyTel(cursor.getString(cursor.getColumnIndex("companyTel")));
        appSettingLanguage.setCompanyMail(cursor.getString(cursor.getColumnIndex("companyMail")));
        appSettingLanguage.setStartTxt(cursor.getString(cursor.getColumnIndex("startTxt")));
        appSettingLanguage.setAgreementUrl(cursor.getString(cursor.getColumnIndex("agreementUrl")));
        appSettingLanguage.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
        appSettingLanguage.setShopUrl(cursor.getString(cursor.getColumnIndex("shopUrl")));
        appSettingLanguage.setAdviceUrl(cursor.getString(cursor.getColumnIndex("adviceUrl")));
        appSettingLanguage.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        appSettingLanguage.setSmsCtx(cursor.getString(cursor.getColumnIndex("smsCtx")));
        appSettingLanguage.setEmailCtx(cursor.getString(cursor.getColumnIndex("emailCtx")));
        appSettingLanguage.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceUrl")));
        appSettingLanguage.setUpdateHistoryUrl(cursor.getString(cursor.getColumnIndex("updateHistoryUrl")));
        appSettingLanguage.setPrivacyUrl(cursor.getString(cursor.getColumnIndex("privacyUrl")));
        appSettingLanguage.setKeyParam(cursor.getString(cursor.getColumnIndex("keyParam")));
        return appSettingLanguage;
    }

    public void insertData(AppSettingLanguage appSettingLanguage){
        // The selection id=? bound to the object's own id is what saveBo is given to match an
        // existing row; factoryId and language play no part in that match.
        String selection = String.format(Locale.ENGLISH, "%s=? ",
                    "id");
        super.saveBo(appSettingLanguage, selection, new String[]{appSettingLanguage.getId()});
    }

    @Override
    public void insertOne(AppSettingLanguage appSettingLanguage) {
        // The generic insertOne entry point from BaseDao is routed to the id-matched save in
        // insertData.
        insertData(appSettingLanguage);
    }

    public AppSettingLanguage getAppSettingLanguage(String factoryId, String language) {
        // Alias of findByFactoryAndLanguage; this method and getLanguage give the same result for
        // the same arguments.
        return findByFactoryAndLanguage(factoryId, language);
    }


    public AppSettingLanguage getLanguage(String factoryId, String language) {
        return findByFactoryAndLanguage(factoryId, language);
    }
}
