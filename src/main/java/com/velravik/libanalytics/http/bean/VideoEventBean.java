package com.velravik.libanalytics.http.bean;

import com.velravik.libanalytics.http.bean.base.AppEventBean;

public class VideoEventBean extends AppEventBean {
}
