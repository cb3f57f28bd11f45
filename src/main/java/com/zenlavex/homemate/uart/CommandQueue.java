/*
 * A thread-safe FIFO of lock commands backed by an unbounded LinkedBlockingDeque. Producers add
 * with offer, and a consumer takes with poll, which waits briefly instead of blocking forever.
 */
package com.zenlavex.homemate.uart;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class CommandQueue {
    private final BlockingQueue<LockCommand> commands = new LinkedBlockingDeque<>();
    
    /**
     * With no capacity bound, add always succeeds, so this returns true.
     */
    public boolean offer(LockCommand c){
        return commands.add(c);
    }

    /**
     * Logs each discarded command at warning level before removing it; the iterator is weakly
     * consistent, so commands added during the pass may or may not be removed.
     */
    public void clear(){
        if (commands.size() > 0) {
            Iterator<LockCommand> iterator = commands.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                MyLogger.hlog().w("被清空的命令："+command);
                iterator.remove();
            }
        }
    }

    /**
     * Waits up to 100 ms and returns null on timeout or interrupt, so callers must handle null.
     */
    public LockCommand poll(){
        LockCommand command = null;
        try {
            command = commands.poll(100, TimeUnit.MILLISECONDS
            );
        }catch (InterruptedException e){
            e.printStackTrace();

        }
        return command;
    }

    /**
     * Removes only the first command whose serial equals _id; later duplicates stay queued, and
     * with no match the queue is left unchanged.
     */
    public void removeById(final long _id){
        if (commands.size() > 0) {
            Iterator<LockCommand> iterator = commands.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                if (command.getSerial()==_id){
                    commands.remove(command);
                    return;
                }
            }
        }
    }

    public int size(){
        return commands.size();
    }
}
