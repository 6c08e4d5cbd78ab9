/*
 * Singleton TCP client for the push server that frames JSON messages, sends them and dispatches
 * replies and pushes. The public start first fetches a device id over HTTP and retries every 10
 * seconds on error. On success it opens a BaseNetWorkSocket to the debug or release host and
 * starts a heartbeat thread. Outgoing MessageModels go through baseSendMessage and writeBytes into
 * a 53-byte header followed by a body. Incoming frames are found by the marker 00 00 00 FF and
 * parsed by the socket callback. Each frame is handled on its own thread, which completes a
 * pending request matched by title plus sequence and then notifies the push listener. The flag
 * isRun is shared by the receive loop and the heartbeat thread, and stop clears it.
 */
package com.alnevex.nutil.gcipush;

import android.content.Context;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.gcipush.http.GciPushHttp;
import com.alnevex.nutil.gcipush.http.OnDeviceIdCallBack;
import com.alnevex.nutil.net.BaseNetWorkSocket;
import com.alnevex.nutil.net.GciNetWorkTool;
import com.alnevex.nutil.net.NetWorkDataHandler;
import com.alnevex.nutil.net.NetWorkSocketCallBack;
import com.alnevex.nutil.net.SendMessageModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GciPushNetWork {

	private static GciPushNetWork singleton;
	private BaseNetWorkSocket _socket = null;
	private String ipaddress = "push.example";
	private int ponit = 31641;
	private String deBugIpaddress = "10.91.134.60";
	private int deBugPonit = 31641;
	private boolean isRun = true;
	private long _workSeq=1;
	private ReciverPushCallBack _pushCallBack=null;

	private GciPushNetWork() {

	}

	public static GciPushNetWork getInstance() {
		if (singleton == null) {
			singleton = new GciPushNetWork();
		}
		return singleton;
	}
	
	private HashMap<String, Integer> workSeqHash=new HashMap<String, Integer>();
	private Context con=null;
	
	/**
	 * Sequences are counted per title. The first call for "Breath" returns 0, and later calls
	 * return 1, 2 and so on. The method is synchronized so that concurrent senders never get the
	 * same number.
	 */
	private synchronized int getWorkSeq(String workSeqKey) {
		int key = 0;
		if (workSeqHash.containsKey(workSeqKey)) {
			key = workSeqHash.get(workSeqKey) + 1;
		}
		workSeqHash.put(workSeqKey, key);
		return key;
	}
	
	public boolean sendMessageAndCallBack(MessageModel model,byte msgId,NetWorkDataHandler<?> callback){
		return baseSendMessage(model, msgId, true, callback);
	}
	public boolean sendMessageNotReSendAndCallBack(MessageModel model,byte msgId,NetWorkDataHandler<?> callback){
		return baseSendMessage(model, msgId, false, callback);
	}
	private boolean baseSendMessage(MessageModel model,byte msgId,boolean isReSend,NetWorkDataHandler<?> callback){
		boolean isResult=true;
		// A null model sends nothing but still returns true. Any exception from serializing or
		// sending returns false.
		if(model!=null){
			try {
				byte[] data = CommonTool.gson.toJson(model).getBytes("utf-8");
				int workSeq=getWorkSeq(model.Title);
				// The tag is the title plus the sequence, such as "Breath3". The receive handler
				// rebuilds the same key from a reply to find the pending callback.
				writeBytes(data,workSeq,msgId,isReSend,model.Title+workSeq,callback);
			} catch (Exception e) {
				isResult=false;
			}
		}
		return isResult;
	}
	private void writeBytes(byte[] data,int workSeq,byte msgId,boolean isReSend,String mark,NetWorkDataHandler<?> callback){
		int bodyLong=data==null?0:data.length;
		// Layout: 4-byte marker, bytes 4–5 version 1, bytes 6–9 sequence, bytes 10–45 device id,
		// byte 46 message id, bytes 47–48 flags, bytes 49–52 body length, then the body. A 20-byte
		// body gives a 73-byte frame with the body at bytes 53–72.
		int pakLong = 49+bodyLong+4;
		byte[] bytes = new byte[pakLong];
		byte[] DeviceId=GciPushManager.getInstance().getAppIdChars(con);
		bytes[0] = (byte) 0;
		bytes[1] = (byte) 0;
		bytes[2] = (byte) 0;
		bytes[3] = (byte) 0xFF;
		GciNetWorkTool.writeLong(bytes, 1, 4, 6);
		GciNetWorkTool.writeLong(bytes, workSeq, 6, 10);
		// The device id array must hold at least 36 bytes, or arraycopy throws.
		System.arraycopy(DeviceId, 0, bytes, 10, 36);
		bytes[46] = msgId;
		bytes[47]=0;//未压缩
		bytes[48]=0;//未加密
		GciNetWorkTool.writeLong(bytes, bodyLong, 49, 53);
		if(data!=null){
			System.arraycopy(data, 0, bytes, 53, bodyLong);
		}
		SendMessageModel sendModel=new SendMessageModel();
		sendModel.isReSeed=isReSend;
		sendModel.callback=callback;
		sendModel.sendData=bytes;
		sendModel.tag=mark;
		_socket.sendMessage(sendModel);
	}

	private NetWorkSocketCallBack callback = new NetWorkSocketCallBack() {

		private byte[] headBytes = new byte[4];
		private byte[] bodyBytes = new byte[49];
		
		private void resetMemey(byte[] bytes) {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = 0;
			}
		}

		private boolean readByteFindPakHead(InputStream stream)
				throws IOException {
			// This is the same one-byte sliding window used by the local reader, matching the
			// marker 00 00 00 FF that writeBytes puts at the start of each frame.
			GciNetWorkTool.fill(stream, headBytes, headBytes.length - 1, 1);
			boolean flag = true;
			if (headBytes[0] != 0x00 || headBytes[1] != 0 || headBytes[2] != 0
					|| headBytes[3] != -1) {
				headBytes[0] = headBytes[1];
				headBytes[1] = headBytes[2];
				headBytes[2] = headBytes[3];
				flag = false;
			}
			return flag;
		}

		// The 49 bytes that follow the marker are parsed with the same field offsets that
		// writeBytes uses, shifted back by 4.
		public ParkBodyInfo readParkBodyInfo(InputStream stream)
				throws IOException {
			resetMemey(bodyBytes);
			ParkBodyInfo info = new ParkBodyInfo();
			GciNetWorkTool.fill(stream, bodyBytes, 0, bodyBytes.length);
			info.verisonCode = (int) GciNetWorkTool.readLong(bodyBytes, 0, 2);
			info.workSeq = GciNetWorkTool.readLong(bodyBytes, 2, 6);
			info.DeviceID = new String(bodyBytes, 6, 36);
			info.msgid = bodyBytes[42];
			info.compress = bodyBytes[43];
			info.encrotpy = bodyBytes[44];
			info.packLong = (int) GciNetWorkTool.readLong(bodyBytes, 45, 49);
			return info;
		}

		@Override
		public void onReLinkNetWork() {
		}

		@Override
		public void onLostLinkNetWork() {
		}

		class ParkBodyInfo {
			public long workSeq = 1;
			public String DeviceID = "";
			public int verisonCode = 0;
			public byte msgid;
			public byte compress;
			public byte encrotpy;
			public int packLong;
		}

		@Override
		public void onRecive(InputStream stream) throws Exception {
			while (isRun) {
				if (readByteFindPakHead(stream)) {
					L.d("推送接收_push_accept");
					resetMemey(headBytes);
					ParkBodyInfo read = readParkBodyInfo(stream);
					// Only bodies from 1 to 14999 bytes are read and dispatched.
					if (read.packLong > 0&&read.DeviceID!=null&&read.packLong<15000) {
						byte[] bodyData = new byte[read.packLong];
						GciNetWorkTool.fill(stream,bodyData, 0,
								read.packLong);
						// Each body is decoded on its own thread, so the receive loop can return
						// at once to scanning the stream.
						new Hanlder(read, bodyData).start();
						L.d("推送分发_push_dispatch");
					}
					//回复已收到
					if(read.msgid!=2){
						L.d("推送重发_push_send_again");
						// Every frame whose message id is not 2 gets a body-less frame of type 2
						// carrying the received sequence. Type 2 frames themselves are never
						// answered, which keeps the two sides from acknowledging each other
						// forever.
						GciPushNetWork.this.writeBytes(null,(int)read.workSeq,(byte)2,false,"",null);
					}
				}
			}
		}

		class Hanlder extends Thread {
			private byte[] _bytes;
			private ParkBodyInfo _info;

			public Hanlder(ParkBodyInfo info, byte[] bytes) {
				_info = info;
				_bytes = bytes;
			}

			@Override
			public void run() {
				try {
					// The body is decoded as GB2312, while outgoing bodies are encoded as UTF-8.
					String str=new String(_bytes, 0,_info.packLong, Charset.forName("gb2312"));
					MessageModel pushModel=CommonTool.gson.fromJson(str, MessageModel.class);
					if(pushModel!=null){
						// A reply removes the matching pending send, so its callback runs at most
						// once. Every parsed frame still reaches the push listener.
						SendMessageModel callModel=_socket.getAndRemoveSendMessage(pushModel.Title+_info.workSeq);
						if(callModel!=null){
							callModel.callback.responseDataToObject(CommonTool.gson, str, callModel.tag);
						}
						if(_pushCallBack!=null){
							_pushCallBack.onReciver(str);
						}
					}
				} catch (Exception e) {
					
				}
			}

		}

	};
	
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * The runnable is kept so that start can wrap it in a new Thread once the previous heartbeat
	 * thread has ended, since a Thread cannot be started twice.
	 */
	private Runnable sendHeatBeatTask;
	//心跳线程
	private Thread sendHeatBeatThread=new Thread(sendHeatBeatTask=new Runnable() {
		@Override
		public void run() {
			while(isRun){
				try {
					MessageModel model=new MessageModel();
					model.Title="Breath";
					model.Content=dateFormat.format(new Date());
					// The heartbeat is sent as message id 11 with no resend and no callback, every
					// 10 seconds while isRun stays true.
					sendMessageNotReSendAndCallBack(model, (byte)11, null);
					Thread.sleep(10000);
					L.d("推送心跳_push_heat_beat");
				} catch (Exception e) {
					
				}
			}
		}
	});
	
	public synchronized void start(final boolean isDeBug,Context con) {
		this.con=con;
		GciPushHttp.getInstance().GetDeviceId(con,new OnDeviceIdCallBack() {
			@Override
			public void Success(String deviceID) {
				start(isDeBug);
				GciPushManager.getInstance().setDeviceId(deviceID, con);
			}
			@Override
			public void Error() {
				try {
					// On a device id failure, the call waits 10 seconds and then retries the whole
					// start on the same callback thread.
					Thread.sleep(10000);
					GciPushNetWork.getInstance().start(isDeBug,con);
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void start(boolean isDeBug){
		// The null check means a repeated successful start does not open a second connection; stop
		// must clear the socket before start can connect again.
		if (_socket == null) {
			if (isDeBug) {
				_socket = new BaseNetWorkSocket(deBugIpaddress, deBugPonit);
			} else {
				_socket = new BaseNetWorkSocket(ipaddress, ponit);
			}
			_socket.setNetWorkSocketCallBack(callback);
			_socket.startSocket();
			isRun = true;
			try {
				// A new heartbeat thread is created only if the previous one is no longer running.
				if(!sendHeatBeatThread.isAlive()){
					sendHeatBeatThread=new Thread(sendHeatBeatTask);
					sendHeatBeatThread.start();
				}
			} catch (Exception e) {
			}
		}
	}

	public synchronized void stop() {
		if (_socket != null) {
			_socket.stopSocket();
			// Clearing isRun ends the receive loop and the heartbeat loop, and clearing the socket
			// lets a later start connect again.
			isRun = false;
		}
		_socket = null;
	}
	
	public void setRecivePushCallBack(ReciverPushCallBack callback){
		// The listener receives the raw JSON of every incoming frame that parses as a
		// MessageModel.
		this._pushCallBack=callback;
	}
	
	/**
	 * 推送监听接口
	 */
	public interface ReciverPushCallBack{
		/**
		 * 
		 * @param json json字符串
		 */
		public void onReciver(String json);
	}

}
