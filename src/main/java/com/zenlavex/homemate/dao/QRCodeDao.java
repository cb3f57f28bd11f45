/*
 * Maps QR code records to and from the qrCode table, saving them keyed on qrCodeId and looking
 * them up by qrCodeNo. Instances are built with new, each naming the same table.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.QRCode;

import java.util.Locale;

public class QRCodeDao extends BaseDao<QRCode> {

    public QRCodeDao() {
        tableName = "qrCode";
    }

    @Override
    public ContentValues toContentValues(QRCode bo) {
        ContentValues values = toBaseValues(bo);
        values.put("qrCodeId", bo.getQrCodeId());
        values.put("qrCodeNo", bo.getQrCodeNo());
        values.put("type", bo.getType());
        values.put("picUrl", bo.getPicUrl());
        return values;
    }

    @Override
    public QRCode cursorToBo(Cursor cursor) {
        QRCode bo = new QRCode();
        readBaseFields(cursor, bo);
        String qrCodeId = cursor.getString(cursor.getColumnIndex("qrCodeId"));
        String qrCodeNo = cursor.getString(cursor.getColumnIndex("qrCodeNo"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        bo.setQrCodeId(qrCodeId);
        bo.setQrCodeNo(qrCodeNo);
        bo.setType(type);
        bo.setPicUrl(picUrl);
        return bo;
    }

    public void updateBo(QRCode qrCode) {
        // Both updates and insertOne use saveBo keyed on qrCodeId.
        super.saveBo(qrCode, String.format(Locale.ENGLISH, "%s=? ", "qrCodeId"), new String[]{qrCode.getQrCodeId()});
    }

    public QRCode findByQrCodeNo(int qrCodeNo) {
        // The int number is bound as its decimal string, for example 42 as "42", and queryBo gives
        // back a single record.
        return queryBo(String.format(Locale.ENGLISH, "%s=?", "qrCodeNo"), new String[]{qrCodeNo + ""});
    }

    @Override
    public void insertOne(QRCode qrCode) {
        updateBo(qrCode);
    }
}
