package com.zenlavex.homemate.view.custom.charview;

/**
 * One line of a chart column: its three values (DataBean), the gradient colours of the line and of
 * the area under it (with their stop positions, null for even spacing), and whether the point is
 * drawn as a circle.
 */
public class LineBean {
    private DataBean dataBean;
    private int[] colors;
    private float[] position;
    private int[] layerColors;
    private float[] layerPosition;
    private boolean drawCircle;

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public float[] getPosition() {
        return position;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public int[] getLayerColors() {
        return layerColors;
    }

    public void setLayerColors(int[] layerColors) {
        this.layerColors = layerColors;
    }

    public float[] getLayerPosition() {
        return layerPosition;
    }

    public void setLayerPosition(float[] layerPosition) {
        this.layerPosition = layerPosition;
    }

    public boolean isDrawCircle() {
        return drawCircle;
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }
}
