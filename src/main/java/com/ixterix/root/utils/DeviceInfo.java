/*
 * Collects device facts: telephony and network details, RAM, storage, CPU frequency, build info,
 * hardware features, sensors, Bluetooth, Wi-Fi and root checks. One shared instance holds system
 * services and a display-metrics snapshot. It is built from the first context passed to
 * getInstance, which must be an Activity. Most getters return raw or string-mapped values from
 * those services, while RAM, storage and CPU figures are converted to megabytes or megahertz. The
 * CPU and root helpers are static: they read sysfs through a cat process, or probe build tags,
 * files and shell commands.
 */
package com.ixterix.root.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.ixterix.root.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Singleton
 * 
 */
@SuppressLint("NewApi")
public class DeviceInfo {

	/**
	 * Controls printing of stack traces when getTotalRAM cannot read its file.
	 */
	public static final boolean LOG = true;

	// Field names for storage
	public static final String STORAGE_INTERNAL_MAX = "internal_max";
	public static final String STORAGE_INTERNAL_FREE = "internal_free";
	public static final String STORAGE_INTERNAL_USED = "internal_used";
	public static final String STORAGE_EXTERNAL_MAX = "external_max";
	public static final String STORAGE_EXTERNAL_FREE = "external_free";
	public static final String STORAGE_EXTERNAL_USED = "external_used";

	/**
	 * Application context, so the shared instance does not keep a reference to the Activity it was
	 * built from.
	 */
	private Context context;
	private DisplayMetrics metrics;
	private SensorManager sensorManager;
	private TelephonyManager tm;
	private BluetoothAdapter btAdapter;
	private WifiManager wifiManager;
	private static DeviceInfo instance;

	// Network types
	private final String NETWORK_TYPE_UNKNOWN = "Unknown";
	private final String NETWORK_TYPE_CDMA = "CDMA";
	private final String NETWORK_TYPE_GPRS = "GPRS";
	private final String NETWORK_TYPE_LTE = "LTE";
	private final String NETWORK_TYPE_UMTS = "UMTS";

	// Phone types
	private final String PHONE_TYPE_CDMA = "CDMA";
	private final String PHONE_TYPE_GSM = "GSM";
	private final String PHONE_TYPE_SIP = "SIP";
	private final String PHONE_TYPE_NONE = "NONE";

	// Display densities
	private final String DENSITY_LDPI = "LDPI";
	private final String DENSITY_MDPI = "MDPI";
	private final String DENSITY_HDPI = "HDPI";
	private final String DENSITY_XHDPI = "XHDPI";
	private final String DENSITY_XXHDPI = "XXHDPI";
	private final String DENSITY_TVDPI = "TVDPI";

	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext();

		tm = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));

		// Filled once through the Activity's window manager. The cast throws ClassCastException if
		// the first context is not an Activity, and later rotations or display changes are not
		// seen by the display getters.
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		// Null when the device has no Bluetooth; the Bluetooth getters check for that.
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Not synchronized. Only the application context of the first call is kept, and later contexts
	 * are ignored.
	 */
	public static DeviceInfo getInstance(Context context) {

		if (instance == null)
			instance = new DeviceInfo(context);

		return instance;
	}

	public String getNetworkCountry() {
		return tm.getNetworkCountryIso();
	}

	public String getNetworkOperatorId() {
		return tm.getNetworkOperator();
	}

	public String getNetworkName() {
		// Newlines are removed so the operator name stays on one line.
		return tm.getNetworkOperatorName().replace("\n", "");
	}

	public String getIMEI() {
		return tm.getDeviceId();
	}

	public String getNumber1() {
		return tm.getLine1Number();
	}

	// TODO check api levels
	public String getNetworkType() {
		String result = null;

		// Only four network types get names; every other value maps to "Unknown".
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			result = NETWORK_TYPE_CDMA;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			result = NETWORK_TYPE_GPRS;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			result = NETWORK_TYPE_UMTS;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			result = NETWORK_TYPE_LTE;
			break;
		default:
			result = NETWORK_TYPE_UNKNOWN;
		}

		return result;
	}

	public String getPhoneType() {
		String result = null;

		// Any value other than CDMA, GSM or SIP, including no radio, maps to "NONE".
		switch (tm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			result = PHONE_TYPE_CDMA;
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			result = PHONE_TYPE_GSM;
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			result = PHONE_TYPE_SIP;
			break;
		default:
			result = PHONE_TYPE_NONE;
			break;
		}

		return result;
	}

	// Total RAM in MB, read from the first line of /proc/meminfo
	public synchronized long getTotalRAM() {
		// Returned unchanged if the file cannot be read.
		long totalRam = 1000;
		RandomAccessFile reader;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			// Example: a first line "MemTotal:   2048000 kB" is cut at " kB" and split on spaces.
			// Its last token, 2048000, divided by 1024 gives 2000 MB.
			String trm = reader.readLine().split(" kB")[0];
			reader.close();
			String[] trm_array = trm.split(" ");
			totalRam = Integer.parseInt(trm_array[trm_array.length - 1]);
			totalRam = Math.round(totalRam / 1024);
		} catch (IOException ex) {

			if (LOG)
				ex.printStackTrace();
		}

		return totalRam;
	}

	public long getAvailableRAM() {
		long freeMegs = 0;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1048576 gives whole megabytes, so 536870912 becomes
		// 512.
		long availableMegs = mi.availMem / 1048576L;

		// TODO try if 'available' is equivalent to 'free'

		freeMegs = availableMegs;

		return freeMegs;
	}

	public long getUsedRAM() {
		// Combines two sources: the /proc/meminfo total and the ActivityManager available figure,
		// both in megabytes.
		return (getTotalRAM() - getAvailableRAM());
	}

	public String getCodeName() {
		String result;

		// Only API levels 9 to 20 are mapped; any other level yields an empty string.
		switch (android.os.Build.VERSION.SDK_INT) {

		case 9:
		case 10:
			result = context.getString(R.string.codename_gingerbread);
			break;

		case 11:
		case 12:
		case 13:
			result = context.getString(R.string.codename_honeycomb);
			break;

		case 14:
		case 15:
			result = context.getString(R.string.codename_ics);
			break;

		case 16:
		case 17:
		case 18:
			result = context.getString(R.string.codename_jellybean);
			break;

		case 19:
		case 20:
			result = context.getString(R.string.codename_kitkat);
			break;

		default:
			result = "";
			break;

		}

		return result;
	}

	public int getApiLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	// TODO check api level
	public String getBrand() {
		return android.os.Build.BRAND; // TODO api level
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getCPU_ABI() {
		return android.os.Build.CPU_ABI;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isNFCPresent() {
		boolean result = false;
		result = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_NFC);
		return result;
	}

	public boolean isGPSPresent() {
		boolean result = false;
		result = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS);
		return result;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isFrontCameraPresent() {
		boolean result = false;
		result = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT);
		return result;
	}

	public boolean isCamraFlashAvailable() {
		boolean result = false;
		result = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		return result;
	}

	public int getDisplayWidth() {
		return metrics.widthPixels;
	}

	public int getDisplayHeight() {
		return metrics.heightPixels;
	}

	public int getDisplayDensity() {
		return metrics.densityDpi;
	}

	public String getDisplayDensityCategory() {
		String result;

		// Densities without a case here fall back to MDPI. For example, a 400 dpi display reports
		// "MDPI", while 480 reports "XXHDPI".
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			result = DENSITY_HDPI;
			break;
		case DisplayMetrics.DENSITY_TV:
			result = DENSITY_TVDPI;
			break;
		case DisplayMetrics.DENSITY_LOW:
			result = DENSITY_LDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			result = DENSITY_MDPI;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			result = DENSITY_XHDPI;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			result = DENSITY_XXHDPI;
			break;
		default:
			result = DENSITY_MDPI;
			break;
		}
		return result;
	}

	public List<Sensor> getSensors() {
		return sensorManager.getSensorList(Sensor.TYPE_ALL);
	}

	private boolean isSensorPresent(int type) {
		// A type counts as present when the system offers a default sensor for it.
		return (sensorManager.getDefaultSensor(type) != null);
	}

	public boolean isAccelerometerPresent() {
		return isSensorPresent(Sensor.TYPE_ACCELEROMETER);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isLinearAccelerometerPresent() {
		return isSensorPresent(Sensor.TYPE_LINEAR_ACCELERATION);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isGravitySensorPresent() {
		return isSensorPresent(Sensor.TYPE_GRAVITY);
	}

	public boolean isMagnetometerPresent() {
		return isSensorPresent(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public boolean isGyroscopePresent() {
		return isSensorPresent(Sensor.TYPE_GYROSCOPE);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isRotationVectorSensorPresent() {
		return isSensorPresent(Sensor.TYPE_ROTATION_VECTOR);
	}

	public boolean isOrientationSensorPresent() {
		return isSensorPresent(Sensor.TYPE_ORIENTATION);
	}

	public boolean isLightSensorPresent() {
		return isSensorPresent(Sensor.TYPE_LIGHT);
	}

	public boolean isProximitySensorPresent() {
		return isSensorPresent(Sensor.TYPE_PROXIMITY);
	}

	public boolean isPressureSensorPresent() {
		return isSensorPresent(Sensor.TYPE_PRESSURE);
	}

	@SuppressLint("InlinedApi")
	public boolean isTemperatureSensorPresent() {
		// The ambient temperature and humidity sensor types exist only from API 14, so older
		// devices report false without querying the sensor manager.
		return (android.os.Build.VERSION.SDK_INT >= 14) ? isSensorPresent(Sensor.TYPE_AMBIENT_TEMPERATURE)
				: false;
	}

	@SuppressLint("InlinedApi")
	public boolean isRelativeHumiditySensorPresent() {
		return (android.os.Build.VERSION.SDK_INT >= 14) ? isSensorPresent(Sensor.TYPE_RELATIVE_HUMIDITY)
				: false;
	}

	public boolean isBluetoothSupported() {
		return btAdapter == null ? false : true;
	}

	public String getBluetoothName() {
		// Devices without Bluetooth get the localized "not supported" string instead of a name.
		return (btAdapter != null ? btAdapter.getName() : context
				.getString(R.string.error_not_supported));
	}

	public String getBluetoothAddress() {
		return (btAdapter != null ? btAdapter.getAddress() : context
				.getString(R.string.error_not_supported));
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public String getWifiIpAddress() {
		// An address of 0 means there is no Wi-Fi connection, and the method then returns null.
		int ip = wifiManager.getConnectionInfo().getIpAddress();

		String address = null;
		if (ip != 0) {
			address = Formatter.formatIpAddress(ip);
		}

		return address;
	}

	public String getWifiMacAddress() {
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	public String getWifiLinkSpeed() {
		// The speed is followed by the platform's unit string.
		return wifiManager.getConnectionInfo().getLinkSpeed() + " "
				+ android.net.wifi.WifiInfo.LINK_SPEED_UNITS;
	}

	/**
	 * Returns six entries keyed by the STORAGE_ constants, all in megabytes; each used value is
	 * computed as max minus free.
	 */
	public Map<String, Long> getStorageInfo() {
		Map<String, Long> result = new HashMap<String, Long>();

		StatFs s_internal = new StatFs(Environment.getDataDirectory()
				.getAbsolutePath());
		StatFs s_external = new StatFs(Environment
				.getExternalStorageDirectory().getAbsolutePath());

		// Casting to long before multiplying avoids int overflow. For example, 1,000,000 blocks of
		// 4096 bytes are 4,096,000,000 bytes, past the int range; divided by 0x100000 that gives
		// 3906 MB.
		long internal_max = (long) s_internal.getBlockCount()
				* (long) s_internal.getBlockSize() / 0x100000;
		long internal_free = ((long) s_internal.getAvailableBlocks() * (long) s_internal
				.getBlockSize()) / 0x100000;
		long external_max = ((long) s_external.getBlockCount() * (long) s_external
				.getBlockSize()) / 0x100000;
		long external_free = ((long) s_external.getAvailableBlocks() * (long) s_external
				.getBlockSize()) / 0x100000;

		result.put(STORAGE_INTERNAL_MAX, internal_max);
		result.put(STORAGE_INTERNAL_FREE, internal_free);
		result.put(STORAGE_INTERNAL_USED, (internal_max - internal_free));
		result.put(STORAGE_EXTERNAL_MAX, external_max);
		result.put(STORAGE_EXTERNAL_FREE, external_free);
		result.put(STORAGE_EXTERNAL_USED, (external_max - external_free));

		return result;
	}

	// CPU frequency in MHz, read from the cpu0 sysfs entries
	public static int getCPUFrequencyMax() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	public static int getCPUFrequencyCurrent() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
	}

	public static int getCPUFrequencyMin() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	}

	private static int readSystemFileAsInt(final String pSystemFile)
			throws Exception {
		try {
			final Process process = new ProcessBuilder("/system/bin/cat",
					pSystemFile).start();

			final String content = readFully(process.getInputStream());
			// Destroyed only after its output has been read in full.
			process.destroy();
			// cpufreq files hold kHz, so dividing by 1000 yields MHz: "1500000" becomes 1500. Any
			// failure, including non-numeric output, is rethrown wrapped in a plain Exception.
			return Integer.parseInt(content) / 1000;
		} catch (final Exception e) {
			throw new Exception(e);
		}
	}

	private static final String readFully(final InputStream pInputStream)
			throws IOException {
		final StringBuilder sb = new StringBuilder();
		final Scanner sc = new Scanner(pInputStream);
		while (sc.hasNextLine()) {
			// Lines are joined without separators, which suits files holding a single number.
			sb.append(sc.nextLine());
		}
		sc.close();
		return sb.toString();
	}

	public boolean hasTelephonySupport() {
		boolean result = false;

		result = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);

		return result;
	}

	/**
	 * A lighter check than isRooted: it tests only the build tags and the Superuser.apk file, and
	 * runs no command.
	 */
	public static boolean isDeviceRooted() {
		// get from build info
		String buildTags = android.os.Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		// check if /system/app/Superuser.apk is present
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Throwable e1) {
			// ignore
		}

		return false;
	}

	/**
	 * Each stage runs only if the earlier ones found nothing: build tags, then Superuser.apk, then
	 * three "which su" commands, then starting su itself.
	 */
	public static boolean isRooted() {
		boolean result = false;
		// get from build info
		String buildTags = android.os.Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			result = true;
		}

		// check if /system/app/Superuser.apk is present
		if (result == false) {
			try {
				File file = new File("/system/app/Superuser.apk");
				if (file.exists()) {
					result = true;
				}
			} catch (Exception e1) {
				// ignore
			}
		}

		// try executing commands
		if (result == false) {
			result = canExecuteCommand("/system/xbin/which su")
					|| canExecuteCommand("/system/bin/which su")
					|| canExecuteCommand("which su");

			if (!result) {
				result = false;
				try {
					// Any su process that starts counts as rooted; only an IOException from
					// starting it leaves the result false.
					Runtime.getRuntime().exec("su").destroy();
					/*
					 * If the command above executes w/o any errors then the
					 * phone is rooted. Otherwise there will be an exception.
					 */
					result = true;
				} catch (IOException e) { }
			}
		}

		return result;
	}

	// executes a command on the system
	private static boolean canExecuteCommand(String command) {
		// Stays false if the command cannot start, is interrupted, or exits with a non-zero
		// status.
		boolean executedSuccesfully = false;
		try {
			// The command has to succeed, not only start: "which su" exits 1 when there is no su.
			Process process = Runtime.getRuntime().exec(command);
			executedSuccesfully = process.waitFor() == 0;
			process.destroy();
		} catch (Exception ignorable) {
		}

		return executedSuccesfully;
	}

}
