/*
 * An Android service that forwards its creation and destruction to dispatchers obtained from
 * DexLoader for the StartService and StopService commands. It accepts no binding and does no work
 * of its own on start requests.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

public class SDKService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
				Commands.StartService);
		// When no dispatcher is available, startup does nothing further.
		if (null != dispatcher) {
			dispatcher.invoke(Commands.StartService, null, null, null);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY tells the system not to recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Guarded so that super.onDestroy still runs if the lookup or the dispatcher throws.
		try {
			IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
					Commands.StopService);
			if (null != dispatcher) {
				dispatcher.invoke(Commands.StopService, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
