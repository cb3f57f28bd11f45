/*
 * Fragment base whose player and device callbacks (source, volume, progress, play state, network
 * and login events) all do nothing. A holder can therefore call any of them on whichever fragment
 * is showing, and each subclass overrides only the ones it handles.
 */
package com.zenlavex.homemate.device.HopeMusic;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;

public class BaseFragment extends Fragment {

    public void source(int i) {


    }

    public void mute(boolean i) {

    }

    public void effect(int i) {

    }

    public void setvol(int i) {

    }

    public void locale(int i) {

    }

    public void progress(long i) {

    }

    public void model(int i) {

    }

    public void play(int i) {

    }

    public void onBack() {

    }

    public void start() {

    }

    public void netError() {

    }

    public void volumnDesc() {

    }

    public void volumnInc() {

    }

    public void onLoginSuccess() {

    }

    public void pause() {

    }

    public void playFinsh() {

    }

    public void next() {

    }

    public void pre() {

    }

    public void offline() {

    }

    /**
     * Takes the whole status object, unlike the single-value callbacks above.
     */
    public void musicStatus(MusicStatus musicStatus) {

    }

    public void playProgress(long duration) {

    }
}
