/*
 * Hands out seven holder objects, each created by its getter on the first request and reused
 * afterward. Callers therefore always receive a non-null instance, and repeated calls share the
 * same state. Nothing is built until its own getter runs, so unused holders are never allocated.
 */
package registry;

import androidx.annotation.NonNull;

import app.holder.DescriptorHolder;
import app.holder.ExtendedIntHolder;
import app.holder.PairIntHolder;
import app.holder.PrimarySecondaryIntHolder;
import app.holder.QuadIntHolder;
import app.holder.SessionHolder;
import app.holder.TripleIntHolder;

public class ComponentRegistry {
	private SessionHolder sessions;
	private PairIntHolder devices;
	private PrimarySecondaryIntHolder sensors;
	private QuadIntHolder wearables;
	private ExtendedIntHolder descriptors;
	private TripleIntHolder firmware;
	private DescriptorHolder gattServices;
	
	@NonNull
	public SessionHolder getSessions() {
		if (sessions == null) {
			sessions = new SessionHolder();
		}
		return sessions;
	}
	
	@NonNull
	public TripleIntHolder getFirmware() {
		if (firmware == null) {
			firmware = new TripleIntHolder();
		}
		return firmware;
	}
	
	/**
	 * Returns the QuadIntHolder kept in the wearables field, while getWearables returns the
	 * PrimarySecondaryIntHolder kept in the sensors field.
	 */
	@NonNull
	public QuadIntHolder getSensors() {
		if (wearables == null) {
			wearables = new QuadIntHolder();
		}
		return wearables;
	}
	
	@NonNull
	public PairIntHolder getDevices() {
		if (devices == null) {
			devices = new PairIntHolder();
		}
		return devices;
	}
	
	@NonNull
	public DescriptorHolder getGattServices() {
		if (gattServices == null) {
			gattServices = new DescriptorHolder();
		}
		return gattServices;
	}
	
	@NonNull
	public ExtendedIntHolder getDescriptors() {
		if (descriptors == null) {
			descriptors = new ExtendedIntHolder();
		}
		return descriptors;
	}
	
	@NonNull
	public PrimarySecondaryIntHolder getWearables() {
		if (sensors == null) {
			sensors = new PrimarySecondaryIntHolder();
		}
		return sensors;
	}
}
