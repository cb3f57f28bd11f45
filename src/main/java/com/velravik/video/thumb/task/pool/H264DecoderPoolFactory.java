/*
 * Keeps a bounded pool of Decoder objects on a Stack, and every pool operation is synchronized on
 * that stack. obtainDecoder pops a decoder. If the stack is empty, it first creates one while
 * fewer than mMaxSize have been made; otherwise it blocks until returnDecoder pushes a
 * replacement. returnDecoder destroys the decoder it is given and pushes a freshly configured one
 * in its place, waking any waiters. A shared instance comes from getInstance or setSingleInstance,
 * while Builder makes separate instances with their own size limit.
 */
package com.velravik.video.thumb.task.pool;

import app.VelravikApplication;

import com.velravik.video.jni.Decoder;

import java.util.EmptyStackException;
import java.util.Stack;

public class H264DecoderPoolFactory {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile H264DecoderPoolFactory mInstance;
    public static final int DEFAULE_MAX_SIZE=10;
    private int mMaxSize=DEFAULE_MAX_SIZE;
    /**
     * Number of decoders sitting on the stack; obtainDecoder waits while it is zero, and each push
     * or pop adjusts it along with the stack.
     */
    private int mActiveSize=0;
    /**
     * Counts decoders made by createObjectAndAdd and is lowered only by clear, so decoders handed
     * out still count toward mMaxSize; with the default limit, ten obtains without returns make
     * the eleventh wait.
     */
    private int mTotalNum=0;

    private boolean createObjectAndAdd(){
        synchronized (mPool){
            Decoder decoder=new Decoder(VelravikApplication.get(),1);
            decoder.setFormat(2);
            // When the stack already holds mMaxSize decoders, the new one is not pushed and false
            // is returned.
            if (mPool.size()>=mMaxSize){
                return  false;
            }
            mPool.push(decoder);
            mActiveSize++;
            mTotalNum++;
            return  true;
        }

    }

    public   synchronized   void clear(){
        synchronized (mPool){
            while (!mPool.isEmpty()){
                Decoder decoder=mPool.pop();
                decoder.destroy();
                mActiveSize--;
                // Only pooled decoders are counted off here; decoders still held by callers keep
                // counting toward mTotalNum.
                mTotalNum--;
            }
            System.gc();

        }
    }


    public synchronized int getActiveSize(){
        // Reports the stack size directly rather than reading mActiveSize.
        return mPool.size();
    }

    public synchronized int getTotalSize(){

        return mTotalNum;
    }





    private Stack<Decoder> mPool;

    private H264DecoderPoolFactory(){
        mPool=new Stack<Decoder>();

    }

    public static H264DecoderPoolFactory getInstance(){
        if (mInstance==null) {
            synchronized (H264DecoderPoolFactory.class) {
                if (mInstance == null) {
                    mInstance = new H264DecoderPoolFactory();
                }

            }
        }
        return  mInstance;
    }

    /**
     * Replaces the shared instance, for example with one made by Builder; later getInstance calls
     * return it.
     */
    public static void  setSingleInstance(H264DecoderPoolFactory instance){
        mInstance=instance;
    }




    //take a decoder from the pool
    public Decoder  obtainDecoder(){
        synchronized (mPool){
            if (mPool.isEmpty()) {
                    // Creates a decoder only while fewer than mMaxSize exist. Otherwise it waits,
                    // releasing the mPool lock, until returnDecoder pushes one and calls
                    // notifyAll. An interrupt restores the interrupt status and returns null.
                    if (mTotalNum < mMaxSize) {
                        //if object pool can not reach maximum size
                        //put it
                        if (!createObjectAndAdd()) return null;
                    }else {
                        //produce enough object size
                        //but currently size is 0
                        //waiting
                        while (mActiveSize==0){
                            try {
                                mPool.wait();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return null;
                            }
                        }
                    }


            };
            // The pop is still guarded: EmptyStackException is caught and leaves decoder null, and
            // mActiveSize is lowered only when a decoder was actually taken.
            Decoder decoder=null;
            try {
                decoder=mPool.pop();

            }catch (EmptyStackException e){
                e.printStackTrace();
            }
            if (decoder!=null) {
                mActiveSize--;

            }

            return  decoder;

        }


    }



    public boolean returnDecoder(Decoder decoderVelravik){
        if (decoderVelravik==null)return false;
        synchronized (mPool){
            // The passed decoder is always destroyed, so the caller must not use it afterwards;
            // when the pool is full, no replacement is made and false is returned.
            decoderVelravik.destroy();

            if (mPool.size()<mMaxSize){
                Decoder decoder=new Decoder(VelravikApplication.get(), 1);
                decoder.setFormat(2);
                mPool.push(decoder);
                mActiveSize++;
                // Wakes threads blocked in obtainDecoder on mPool; they recheck mActiveSize, which
                // is now at least 1.
                mPool.notifyAll();
                return true;
            }
        }
        return false;

    }


    /**
     * set object pool capability
     * @param maxSize
     */
    public void setMaxSize(int maxSize) {
        // Not synchronized and affects only later checks; lowering it below mTotalNum makes
        // obtainDecoder wait instead of creating.
        this.mMaxSize = maxSize;

    }



   public static class Builder{
        /**
         * Defaults to DEFAULE_MAX_SIZE unless setMaxSize is called.
         */
        private int maxSize=DEFAULE_MAX_SIZE;

        public H264DecoderPoolFactory builder(){
            H264DecoderPoolFactory factory=new H264DecoderPoolFactory();
            // Each call makes a new factory that is not registered as the shared instance unless
            // passed to setSingleInstance.
            factory.setMaxSize(maxSize);

            return  factory;

        }

        public Builder() {
        }

        public   Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }



    }


}
