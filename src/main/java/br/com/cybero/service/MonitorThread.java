/*
 * Polls a ThreadPoolExecutor once a second and shows its completed-task count on a ProgressDialog,
 * which opens when the monitor is built; shutdown() ends the loop and dismisses the dialog.
 */
package br.com.cybero.service;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

public class MonitorThread implements Runnable {

	private ThreadPoolExecutor executor;
	private ProgressDialog progress;
	
	private volatile boolean run = true;
	
	public MonitorThread (ThreadPoolExecutor executor, Context context) {
		this.executor = executor;
		
		progress = new ProgressDialog(context);
		progress.setMessage("Enviando receita...");
		// The maximum is fixed here, so tasks submitted later do not raise it.
		progress.setMax((int) this.executor.getTaskCount());
		progress.show();
    }
	
	public void shutdown() {
		this.run = false;
		progress.dismiss();
	}

	@Override
	public void run() {
		while (this.run) {
			progress.setProgress((int) executor.getCompletedTaskCount());
			
			try {
				Thread.sleep(1000); //Delay
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
