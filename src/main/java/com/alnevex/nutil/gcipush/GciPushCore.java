/*
 * Runs a background service that keeps a local-socket connection open and turns the framed push
 * messages it receives into strings for GciPushManager. onStartCommand records the debug flag,
 * connects through init and starts the check thread. If the connection fails, it starts
 * GciPushService with the same flag. The check thread scans the stream for the marker bytes FF 00
 * 00 FF, reads a 4-byte length and then that many body bytes. It decodes the body as UTF-8 and
 * hands it to GciPushManager. After an error it closes the socket, waits 4 seconds and reconnects,
 * until onDestroy sets mStopped.
 */
package com.alnevex.nutil.gcipush;

import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseService;
import com.alnevex.nutil.net.GciNetWorkTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class GciPushCore extends BaseService {

	private boolean _isDeBug=false;
	private LocalSocket mScoket=null;
	private volatile boolean mStopped=false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		L.e("Tag", "服务创建");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The flag is set before the interrupt and the close, so the check thread's loops see it
		// and end instead of reconnecting; the interrupt wakes the thread from its 4-second sleep.
		mStopped = true;
		mCheckThread.interrupt();
		closeSocket();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("Tag", "服务启动");
		try {
			// A null intent, as a sticky restart delivers, leaves debug mode off.
			_isDeBug = intent != null && intent.getBooleanExtra("DeBug", false);
			init();
			mCheckThread.start();
		} catch (Exception e) {
		}
		return START_STICKY;
	}
	
	public void init(){
		if(mScoket==null){
			mScoket=new LocalSocket();
		}
		if(!mScoket.isConnected()){
			try {
				// The one-argument LocalSocketAddress uses the abstract namespace. If nothing is
				// listening there, connect throws and GciPushService is started instead; the check
				// thread calls init again on its next pass.
				mScoket.connect(new LocalSocketAddress("GCI.PUSH.SERVER"));
			} catch (Exception e) {
				Intent intent = new Intent(this, GciPushService.class);
				intent.putExtra("DeBug", _isDeBug);
				startService(intent);
			}
		}
	}

	private void closeSocket() {
		// The field is cleared before the close so the check thread's next init builds a new
		// socket rather than reusing the closed one.
		LocalSocket socket = mScoket;
		mScoket = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
	
	private byte[] headBytes=new byte[4];
	private boolean readByteFindPakHead(InputStream stream) throws IOException{
		// Each call reads one byte into slot 3 of a four-byte sliding window, so the window always
		// holds the last four bytes received. For the input 05 FF 00 00 FF, the call that reads
		// the final FF matches.
		GciNetWorkTool.fill(stream, headBytes, headBytes.length-1, 1);
		boolean flag=true;
		if(headBytes[0]!=-1||headBytes[1]!=0||headBytes[2]!=0||headBytes[3]!=-1){
			// On a mismatch the window shifts left, so the next byte lands in slot 3 after the
			// three newest bytes.
			headBytes[0]=headBytes[1];
			headBytes[1]=headBytes[2];
			headBytes[2]=headBytes[3];
			flag=false;
		}
		return flag;
	}
	
	private void resetMemey(byte[] bytes){
		for(int i=0;i<bytes.length;i++){
			bytes[i]=0;
		}
	}

	private byte[] readBody(InputStream stream, int length) throws IOException {
		byte[] chunk = new byte[8192];
		// The starting capacity is capped at one chunk, so a large declared length does not
		// allocate everything up front. A length of 20000 is read as 8192, 8192 and 3616 bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			GciNetWorkTool.fill(stream, chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	private Thread mCheckThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (!mStopped) {
				try {
					if (mScoket != null) {
						if (mScoket.isConnected()) {
							while (!mStopped) {
								if (readByteFindPakHead(mScoket
										.getInputStream())) {
									// Zeroing the window means the marker just found cannot match
									// again when the next byte arrives.
									resetMemey(headBytes);
									byte[] bytes = new byte[4];
									GciNetWorkTool.fill(
											mScoket.getInputStream(), bytes,
											0, 4);
									int pakLong = (int) GciNetWorkTool.readLong(
											bytes, 0, bytes.length);
									// Bodies of 10 bytes or fewer are not read or delivered.
									if (pakLong > 10) {
										byte[] body = readBody(
												mScoket.getInputStream(), pakLong);
										String data = new String(body, 0,
												pakLong,
												Charset.forName("utf-8"));
										Log.e("Tag",
												data);
										GciPushManager.getInstance()
												.setPushData(data,
														GciPushCore.this);
									}
								}
							}
						}
					}
					// This point is reached when the socket is null or not connected, so init
					// rebuilds or reconnects it.
					if (!mStopped) {
						init();
					}
				} catch (Exception e) {
					// Any read or decode failure drops the connection and reconnects right away,
					// and the sleep below then spaces out the retries.
					closeSocket();
					if (!mStopped) {
						init();
					}
				}
				try {
					Thread.sleep(4000);
				} catch (Exception e) {
				}
			}
		}
	});

}
