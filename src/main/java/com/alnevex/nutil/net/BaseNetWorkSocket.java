/*
 * Keeps one TCP connection to a host and port on this thread while two helper threads drain
 * outgoing messages. startSocket connects, starts the sender thread and the resend checker, then
 * starts run(), which reconnects whenever the link is marked lost and hands the input stream to
 * the callback about once a second. sendMessage queues a model; the sender writes it and, when
 * isReSeed is set, parks it on the resend queue with a timestamp, and the checker pushes it back
 * to the front of the send queue every 5 seconds until getAndRemoveSendMessage takes it out by tag
 * or its retries run out. Both queues are guarded by the one static sendlock, and _isLostLink is
 * the shared flag that send failures, receive failures, lostSocket and reconnects all flip.
 */
package com.alnevex.nutil.net;

import android.util.Log;

import com.alnevex.nutil.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseNetWorkSocket extends Thread
{
    private final static String TAG = "BaseNetWorkSocket";

    /**
     * Static, so every instance in the process shares this lock for its queues; because the sender
     * writes to the socket while holding it, a slow write delays queue access on every instance.
     */
    private static final Object sendlock = new Object();
    private String _ipAddress = null;
    private int _point = 0;
    /**
     * Set once a first connection has been reported, so run() reports later successful connects
     * through onReLinkNetWork instead of onLinkNetWork.
     */
    private boolean isFirstLink = false;

    /**
     * volatile because stopSocket writes it from another thread while all three loops poll it to
     * decide when to exit.
     */
    private volatile boolean _isRun = false;
    /**
     * Starts true so that run() connects on its first pass if startSocket failed to connect.
     */
    private boolean _isLostLink = true;

    private Socket _socket = null;

    /**
     * Messages waiting to be written, taken from the front; due resends are pushed to the front so
     * they go out before new messages.
     */
    private LinkedList<SendMessageModel> send_message_queue = new LinkedList<SendMessageModel>();
    /**
     * Sent messages marked isReSeed, each stamped with sendtime, waiting to be resent or claimed
     * by tag.
     */
    private LinkedList<SendMessageModel> re_send_message_queue = new LinkedList<SendMessageModel>();

    private NetWorkSocketCallBack _callback = null;

    public BaseNetWorkSocket(String ip, int point)
    {
        _ipAddress = ip;
        _point = point;
    }

    /**
     * Sender loop: takes one message per pass under sendlock and writes it, sleeping 300 ms only
     * when the queue was empty, so a backlog drains with no pauses between messages.
     */
    private Thread sendmessagethread = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            while (_isRun)
            {
                try
                {
                    if (send_message_queue.size() > 0)
                    {
                        synchronized (sendlock)
                        {
                            SendMessageModel sendModel = send_message_queue.getFirst();
                            send_message_queue.removeFirst();//移除
                            if (sendModel != null)
                            {
                                if (sendModel.isReSeed)
                                {
                                    // Parked before the write, so the 5-second timer starts at
                                    // this send and a failed write still leaves the message queued
                                    // for another try.
                                    sendModel.sendtime = System.currentTimeMillis();
                                    re_send_message_queue.add(sendModel);//添加到需要重发的任务集合
                                }

                                sendMessageModel(sendModel);
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
    }, "GCI-SendMessageThead-0.3s");

    /**
     * Resend checker, run every 2 seconds: empties the whole resend queue under the lock, moves
     * entries at least 5 seconds old to the front of the send queue, and collects younger ones in
     * reSendList to put back afterward.
     */
    private Thread reSendMessageThread = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            List<SendMessageModel> reSendList = new ArrayList<SendMessageModel>();

            while (_isRun)
            {
                try
                {
                    if (re_send_message_queue.size() > 0)
                    {
                        synchronized (sendlock)
                        {
                            while (re_send_message_queue.size() != 0)
                            {
                                SendMessageModel model = re_send_message_queue.get(0);

                                if (model != null)
                                {
                                    if (System.currentTimeMillis() - model.sendtime >= 5 * 1000)// 超过5秒则重新发送
                                    {
                                        // The counter grows only while the link looks up, so
                                        // retries during an outage do not use up the limit; with a
                                        // count of 5 a message is resent and raised to 6, and at
                                        // its next due check 6 fails this test and onTimeOut
                                        // fires, after which the message is dropped.
                                        if (model.online_re_send_count <= 5)
                                        {
                                            if (!_isLostLink && _socket != null
                                                    && _socket.isConnected())
                                            {
                                                model.online_re_send_count++;
                                            }

                                            // Re-added even while offline; the sender then parks
                                            // it on the resend queue again with a fresh sendtime.
                                            send_message_queue.addFirst(model);//添加到需要重发的任务队列优先处理
                                        }
                                        else
                                        {
                                            // 如果连续5次调用超时
                                            model.callback.onTimeOut();
                                        }
                                    }
                                    else
                                    {
                                        reSendList.add(model);
                                    }
                                }

                                try
                                {
                                    // Index 0 is removed for every entry, including nulls and
                                    // timed-out ones, so this inner loop always ends with the
                                    // queue empty.
                                    re_send_message_queue.remove(0);// 清理当前这一条数据
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }

                        if (reSendList.size() > 0)
                        {
                            synchronized (sendlock)
                            {
                                // Younger entries return only after the loop, since adding them
                                // inside it would keep the while loop from ever emptying the
                                // queue.
                                re_send_message_queue.addAll(reSendList);// 收集所有剩下的数据
                            }
                            reSendList.clear();
                        }
                    }

                    Thread.sleep(2 * 1000);
                }
                catch (Exception e)
                {

                }
            }
        }
    });


    /**
     * 注册事情通知回调
     *
     * @param callback
     */
    public void setNetWorkSocketCallBack(NetWorkSocketCallBack callback)
    {
        this._callback = callback;
    }

    /**
     * 重设链接地址
     *
     * @param ip ip
     */
    public void set_ipAddress(String ip)
    {
        _ipAddress = ip;
    }

    /**
     * 重设链接端口
     *
     * @param point 端口
     */
    public void set_point(int point)
    {
        _point = point;
    }

    /**
     * 通过发送发送额任务的Tag获取对象
     *
     * @param tag
     * @return
     */
    public SendMessageModel getAndRemoveSendMessage(String tag)
    {
        // Searches only the resend queue, so a message still in the send queue, or one not marked
        // isReSeed, is never found and null is returned.
        SendMessageModel model = null;
        if (re_send_message_queue.size() > 0)
        {
            synchronized (sendlock)
            {
                for (int i = 0; i < re_send_message_queue.size(); i++)
                {
                    SendMessageModel sm = re_send_message_queue.get(i);

                    if (sm.tag.equals(tag))
                    {
                        model = re_send_message_queue.get(i);
                        re_send_message_queue.remove(i);
                    }
                }
            }
        }

        return model;
    }

    @Override
    public void run()
    {
        // Counts failed passes. After more than 5, onLostLinkNetWork fires and counting starts
        // over. The count rises on every pass and is cleared there, after a reconnect or after a
        // successful receive.
        int error_count = 0;

        while (_isRun)
        {

            InputStream is = null;

            try
            {
                if (error_count > 5)// 如果链接失败超过了5次
                {
                    _isLostLink = true;// 断线
                    if (_callback != null)
                    {
                        _callback.onLostLinkNetWork();// 通知已断开
                    }

                    error_count = 0;
                }

                error_count++;// 错误次数累加

                // The socket is replaced only when marked lost; otherwise the same socket is kept
                // and its input stream fetched again on each pass.
                if (_isLostLink)
                {
                    if (_socket != null)
                    {
                        try
                        {
                            _socket.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // If this throws, _isLostLink stays true, so the catch below waits a second
                    // and the next pass tries again.
                    _socket = linkserver();// 执行服务器链接
                }

                is = _socket.getInputStream();// 获取服务器对象
            }
            catch (Exception e1)
            {
                // Any connect or stream failure costs a one-second pause before the next pass.
                try
                {
                    Thread.sleep(1 * 1000);// 延时1秒
                    continue;
                }
                catch (InterruptedException e)
                {
                    e1.printStackTrace();
                    continue;
                }
            }

            // 检查是否处于断链状态，成功链接上服务器则重置状态
            if (_isLostLink)
            {
                // Clearing the flag here means a connect made by run() after a failed startSocket
                // is still reported once as the first link; later ones count as reconnects.
                _isLostLink = false;
                if (!isFirstLink)
                {
                    if (_callback != null)
                    {
                        _callback.onLinkNetWork(_socket);// 连接成功
                    }

                    isFirstLink = true;
                }
                else
                {
                    if (_callback != null)
                    {
                        _callback.onReLinkNetWork();// 重新成功
                    }
                }

                error_count = 0;
            }

            try
            {
                if (_callback != null)
                {
                    // onRecive is handed the stream to read; any exception it throws, such as the
                    // 60-second read timeout set in linkserver, marks the link lost so the next
                    // pass closes the socket and reconnects.
                    _callback.onRecive(is);
                }

                // A pass that reached the callback without error clears the failure count.
                error_count = 0;

                Thread.sleep(1 * 1000);// 开始每秒接收一次数据
            }
            catch (Exception e)
            {
                Log.e("线程奔溃", "接收线程奔溃");
                if (_callback != null)
                {
                    _callback.onLostLinkNetWork();// 断开链接
                }

                _isLostLink = true;
            }
        }
    }

    /**
     * Runs on the sender thread while sendlock is held. onSendMessage sees the bytes before they
     * are written and its exceptions are only logged; a successful write clears the lost state and
     * reports a reconnect, and a write failure sets the lost state and reports the loss only if
     * the link was up.
     */
    private void sendMessageModel(SendMessageModel model)
    {
        try
        {
            try
            {
                if (_callback != null)
                {
                    _callback.onSendMessage(model.sendData);// 调用命令封装回调
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "OnSendMessageError_" + ex.getMessage());
            }

            _socket.getOutputStream().write(model.sendData, 0, model.sendData.length);
            _socket.getOutputStream().flush();

            if (_isLostLink)
            {
                if (_callback != null)
                {
                    _callback.onReLinkNetWork();// 断链重新链接
                }
                _isLostLink = false;// 并取消断链状态
            }

        }
        catch (UnsupportedEncodingException e)
        {
            Log.e("Socket", "发送数据失败！");

            if (!_isLostLink)
            {
                if (_callback != null)
                {
                    _callback.onLostLinkNetWork();
                }

                _isLostLink = true;
            }
        }
        catch (IOException e)
        {
            Log.e("Socket", "发送数据失败！IO");

            if (!_isLostLink)
            {
                if (_callback != null)
                {
                    _callback.onLostLinkNetWork();
                }

                _isLostLink = true;
            }
        }
    }

    public void sendMessage(SendMessageModel model)
    {
        synchronized (sendlock)
        {
            // offer appends at the tail, so new messages go out in order behind any resends pushed
            // to the front.
            send_message_queue.offer(model);
        }
    }

    private Socket linkserver() throws IOException// 获取服务器链接对象
    {
        Socket socket = new Socket(_ipAddress, _point);// 根据地址和端口号获取对象
        // A silent server thus surfaces as an exception from reads in onRecive after 60 seconds,
        // which run() treats as a lost link.
        socket.setSoTimeout(60000);// 设置读取超时

        L.d("连接Socket:IP:" + _ipAddress + " point:" + _point);

        return socket;
    }

    /**
     * 开始链接服务器
     */
    public synchronized void startSocket()// 启动服务器链接
    {
        // Set before the helpers start, since their loops exit at once while _isRun is false.
        _isRun = true;// 设置状态为开始监听服务器

        if (!sendmessagethread.isAlive())
        {
            sendmessagethread.start();// 检测要发送的数据集合线程启动
        }

        if (!reSendMessageThread.isAlive())
        {
            reSendMessageThread.start();// 检测重发数据集合的线程启动
        }

        try
        {
            // A failed first connect is only printed; run() still starts and, with _isLostLink
            // still true, keeps retrying.
            _socket = linkserver();// 获取服务器链接对象

            isFirstLink = true;
            _isLostLink = false;

            if (_callback != null)
            {
                _callback.onLinkNetWork(_socket);// 调用链接成功回调
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Thread.start can run only once per object, so startSocket cannot start this thread again
        // on the same instance after stopSocket.
        super.start();// 继承线程监听服务器
    }

    /**
     * 停止链接服务器
     */
    public synchronized void stopSocket()
    {
        // Clearing the flag lets all three loops end at their next check; closing the socket makes
        // a read blocked in onRecive fail at once.
        _isRun = false;// 设置状态为停止监听服务器

        try
        {
            if (_socket != null)
            {
                _socket.close();// 关闭服务器对象
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void lostSocket()
    {
        try
        {
            // Returns early when already lost, so onLostLinkNetWork is reported only once; run()
            // then reconnects on its next pass.
            if (_isLostLink)
            {
                return;
            }

            _socket.close();

            if (_callback != null)
            {
                _callback.onLostLinkNetWork();
            }

            _isLostLink = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isConnected()
    {
        // Reports only the stored state; the socket itself is not probed.
        if (_socket != null && !_isLostLink)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
