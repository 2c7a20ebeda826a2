/*
 * Gathers CPU facts once per process. The constructor reads the Features line of /proc/cpuinfo,
 * intersects the present and possible CPU lists from sysfs into a bitmask, and collects each
 * enabled core's maximum clock. A native call from the cpufeatures library reports the CPU family.
 * getInstance builds one shared object lazily, and the getters combine the native family, the
 * feature string and the sorted clocks into names, labels and a support verdict.
 */
package com.bratetix.sdk.media.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class CpuInfo {
	private static final String TAG = "CpuInfo";
	
	private String mArchitecture;
	private String mFeatures;
	private String mProcessor;
	private int mCpuCount;
	/**
	 * Holds the maximum clock of each enabled core in kHz, sorted ascending when every read
	 * succeeds; it is never null, because the constructor swaps in another empty Vector before
	 * filling it.
	 */
	private Vector<Integer> mFrequence = new Vector<Integer>();
    
    /**
     * sysfs clocks are in kHz, so these divisors turn 1800000 into 1.8 GHz and 998400 into 998
     * MHz.
     */
    private static final int MHz = 1000;
    private static final int GHz = 1000 * 1000;
	
	private static CpuInfo mInstance = null;
       
    private CpuInfo() {
        File mCpuInfo = new File("/proc/cpuinfo");
        if (mCpuInfo.exists())
        {
	        try {
	        	
	        	BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
	            
	            String line;
	            // Each line is split on ':' and its first two tokens become key and value; a key
	            // with no value makes the second nextToken throw, and the inner catch absorbs that
	            // so reading goes on.
	            while ((line = br.readLine()) != null) 
	            { 
	                StringTokenizer tokenizer = new StringTokenizer(line, ":"); 
	                while (tokenizer.hasMoreElements()) 
	                {
	                	try
	                	{
		                    String key = tokenizer.nextToken().trim();
		                    String value = tokenizer.nextToken().trim();
		                    // Keeps the last Features line seen and stays null when there is none,
		                    // in which case hasFeature returns false.
		                    if (key.equals("Features")) {
		                    	mFeatures = value;
		                    } else if (key.equals("CPU architecture")) {
		                    	mArchitecture = value;
		                    }
	                	} catch (Exception e) {
	                		e.printStackTrace();
	                	}
	                }
	            }
	            br.close();
	            
	            int cpus_present = 0;
	            int cpus_possible = 0;
	            
	            br = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/present")));
	            String cpu_present_line = br.readLine();
	            if (cpu_present_line != null) {
	            	cpus_present = cpulist_parse(cpu_present_line);
	            }
	            br.close();
	            
	            br = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/possible")));
	            String cpu_possible_line = br.readLine();
	            if (cpu_possible_line != null) {
	            	cpus_possible = cpulist_parse(cpu_possible_line);
	            }
	            br.close();            
	            
	            // A core counts only if it is in both lists; present 0x0F and possible 0xFF give
	            // 0x0F, which is four cores.
	            int cpus_enabled = cpus_present & cpus_possible;
	            Vector<Integer> cpu_enabled_list = new Vector<Integer>();
	            	        	            
	            for (int i = 0; i < 32; ++i)
	            {
	            	if ((1 << i & cpus_enabled) > 0)
	            	{
	            		cpu_enabled_list.add(new Integer(i));	
	            	}
	            }
	            
	            mCpuCount = Integer.bitCount(cpus_enabled);
	        	
		        mFrequence = new Vector<Integer>();
	            int cpuclock = 0;
	            // A missing cpufreq file or a non-numeric value throws into the outer catch, which
	            // skips the remaining cores and the sort.
	            for (Integer cpuno : cpu_enabled_list) {	            	
		            br = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/cpu" + cpuno + "/cpufreq/cpuinfo_max_freq")));
		            String cpuclock_line = br.readLine();
		            if (cpuclock_line != null) {
		            	cpuclock = Integer.parseInt(cpuclock_line);
		            	mFrequence.add(cpuclock);		            
		            }
		            br.close();
	            }	  
	            
	            Collections.sort(mFrequence, new FrequenceComparator());
	        	
	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
        }
        
        // Loaded even when /proc/cpuinfo is absent or parsing failed, because native_getCpuFamily
        // depends on it; a load failure throws UnsatisfiedLinkError out of getInstance.
        System.loadLibrary("cpufeatures");
    }
    
    /**
     * Gives natural ascending order, so lastElement is the fastest core and equal clocks sit next
     * to each other for getFrequence.
     */
    private class FrequenceComparator implements Comparator {
    	public int compare(Object object1, Object object2) {
    		return ((Integer)object1).compareTo((Integer)object2);
    	}
    }
    
    /**
     * The compound assignment only changes the local copy of dstp, so callers must use the
     * returned value.
     */
    private int cpulist_set(int dstp, int bit)
    {
    	return (dstp |= 1 << bit);
    }
    
    // Parse CPU list taken from /sys/devices/system/cpu/{pres,poss}ible file.
    private int cpulist_parse(String buf){
    	int cpulist = 0;
    	boolean first_bit = false;
    	boolean separator = false;
    	int cpu_first = 0;
    	int cpu_end = 0;
    	
    	for (int i = 0; i < buf.length(); i++) {
    		char c = buf.charAt(i);
    		if (c == ',') {
    			if (first_bit) {
    				if (separator) {
    					for (int j = cpu_first; j <= cpu_end; j++) {
    						cpulist = cpulist_set(cpulist, j);
    					}
    				} else {
    					cpulist = cpulist_set(cpulist, cpu_first);
    				}
    				
    				first_bit = false;
    				separator = false;        				 			
    			}    			
    		} else if (c != '-') {
    			int cpu = c - '0';
    			while (i + 1 < buf.length() && Character.isDigit(buf.charAt(i + 1))) {
    				cpu = cpu * 10 + (buf.charAt(++i) - '0');
    			}
    			if (!first_bit) {
    				cpu_first = cpu;
    				first_bit = true;
    			} else if (!separator) {
    				cpu_end = cpu;
    				separator = true;
    			}
    		}
    	}
    	
    	// Flushes the last entry; for a lone "0", cpu_end keeps its initial 0, so only bit 0 is
    	// set.
    	for (int j = cpu_first; j <= cpu_end; j++) {
    		cpulist = cpulist_set(cpulist, j);
    	}

    	return cpulist;
    }
    
    /**
     * Synchronized so that concurrent first calls build only one instance; the file reads and the
     * library load happen on that first call only.
     */
    public static synchronized CpuInfo getInstance() {
    	if (mInstance == null) {
    		Log.d(TAG, "getInstance Create");
    		mInstance = new CpuInfo();
    	} else {
    		Log.d(TAG, "getInstance Already Created");
    	}
        return mInstance;
    }
    
    private native int native_getCpuFamily(); /* Returns one of the ANDROID_CPU_FAMILY_* values */
       
    /*
     * Returns number of cores.
     */
    public int getCpuCount() {
    	return mCpuCount;
    }
    
    /*
     * Returns cpu name. It goes like {CpuType}
     */
    public String getCpuName() {
    	// The family name is cached, but the suffix is worked out on every call. An ARM core whose
    	// Features contain neon yields "ARM (Neon)", while an ARM64 core gets no suffix because
    	// hasFeature reports neon and vfp only for the ARM family.
    	if (mProcessor == null) {
    		mProcessor = mCpuFamily[native_getCpuFamily()];
    	}
    	
    	String name = mProcessor;
    	if (hasFeature("neon")) {
    		name += " (Neon)";
    	} else if (hasFeature("vfp")) {
    		name += " (VFP)";
    	}
    	
    	Log.d(TAG, "CPU : " + name);
    	
    	return name;
    }
    
    /*
     * Returns processor frequency. It goes like {cpu's mhz or ghz x 1, cpu's mhz or ghz x 2}
     */
    public Vector<String> getFrequence() {
    	String str;
    	Vector<String> tmp = new Vector<String>();    	

    	String clockdesc = "";
    	int count = 0;
    	
    	// Consecutive clocks with the same label form one group, so 1800000 twice followed by
    	// 2400000 four times gives "1.8GHz, 2Cores" and "2.4GHz, 4Cores". Labels are what get
    	// compared, so 1804800 would also join the "1.8GHz" group.
    	for (Integer clock : mFrequence) {
    		if (clock >= GHz) { // Ghz
    			str = String.format("%1.1fGHz", (float)clock / GHz);
    		} else { // MHz
    			str = String.format("%dMHz", clock / MHz);
    		}
    		
    		if (clockdesc.length() == 0) {
    			clockdesc = str;
    		} else if (clockdesc.equals(str) == false) {
    			String desc = clockdesc + ", " + count + "Core";
    			if (count > 1) desc += "s";
    			
    			tmp.add(desc);
    			
    			clockdesc = str;
    			count = 0;
    		}    		
    		
    		++count;
    	}
    	
    	// Emits the last group; with an empty clock list this still adds one entry, ", 0Core".
    	str = clockdesc + ", " + count + "Core";
		if (count > 1) str += "s";
		
		tmp.add(str);
    	
    	return tmp;
    }
    
    /**
     * Relies on the ascending sort to return the top clock in kHz, or 0 when no clock was read.
     */
    public int getFrequenceWithInt() {
    	if (mFrequence.isEmpty()) return 0;
    	
    	return mFrequence.lastElement().intValue();
    }
    
    /**
     * Matching is by substring, so "vfp" is also true when Features lists only "vfpv3".
     */
    public boolean hasFeature(String feature) {
    	if (feature == null || mFeatures == null) return false;
    	
    	if (feature.equals("neon") || feature.equals("vfp"))
    	{
    		return (native_getCpuFamily() == ANDROID_CPU_FAMILY_ARM) ? mFeatures.contains(feature) : false;
    	} else {
    		return mFeatures.contains(feature);
    	}
    }

    /**
     * The family name is lowercased and cut at the first space, so "ARM (Neon)" becomes "arm".
     * Unknown, mips and mips64 return false. Releases above 8.1 are only logged, never rejected.
     */
    public boolean isSupportDevice() {
        String cpu_name = getCpuName();
        cpu_name = cpu_name.toLowerCase();
        Log.d(TAG, "cpuName " + cpu_name);

        if (cpu_name.indexOf(' ') > 0) {
            cpu_name = cpu_name.substring(0, cpu_name.indexOf(' '));
        }

        if (cpu_name.compareTo("x86") == 0) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                String errMsg = "x86 device over 8.1";
                Log.e(TAG, errMsg);
            }
        } else if (cpu_name.compareTo("x86_64") == 0) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                String errMsg = "x86_64 device over 8.1";
                Log.e(TAG, errMsg);
            }
        } else if (cpu_name.compareTo("arm64") == 0) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                String errMsg = "arm64 device over 8.1";
                Log.e(TAG, errMsg);
            }
        } else if (cpu_name.compareTo("arm") == 0) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                String errMsg = "arm device over 8.1";
                Log.e(TAG, errMsg);
            }
        } else {
            Log.e(TAG, "unsupported device:"+cpu_name);
            return false;
        }

        // Both branches start the string with the primary ABI, so the prefix test judges only that
        // one; "armeabi" or "mips" fails.
        String abi;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                abi += Build.SUPPORTED_ABIS[i];
                if (i < Build.SUPPORTED_ABIS.length - 1) {
                    abi += ",";
                }
            }
        } else {
            abi = Build.CPU_ABI + "," + Build.CPU_ABI2;
        }
        Log.d(TAG, "abi " + abi);

        if (abi.startsWith("arm64-v8a") ||
            abi.startsWith("armeabi-v7a") ||
            abi.startsWith("x86") ||
            abi.startsWith("x86_64")) {

            return true;
        }

        Log.e(TAG, "unsupported abi:"+abi);

        return false;
    }

    /**
     * Indexed by the result of native_getCpuFamily, so the order must match the
     * ANDROID_CPU_FAMILY_* values below.
     */
    private static final String[] mCpuFamily = {
        "Unknown",
        "ARM", 			/*  ANDROID_CPU_FAMILY_ARM     */
        "X86",  		/*  ANDROID_CPU_FAMILY_X86     */
        "MIPS", 		/*  ANDROID_CPU_FAMILY_MIPS    */
        "ARM64",        /*  ANDROID_CPU_FAMILY_ARM64   */
        "X86_64",       /*  ANDROID_CPU_FAMILY_X86_64  */
        "MIPS64"        /*  ANDROID_CPU_FAMILY_MIPS64  */
    };
    
    private static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;  
	/* The CPU family of this application process. */
	private static final int ANDROID_CPU_FAMILY_ARM = 1;  /* ARM-compatible */
	private static final int ANDROID_CPU_FAMILY_X86 = 2;  /* X86-compatible */
	private static final int ANDROID_CPU_FAMILY_MIPS = 3;  /* MIPS-compatible */
	private static final int ANDROID_CPU_FAMILY_ARM64 = 4; /* Arm 64 bits */
	private static final int ANDROID_CPU_FAMILY_X86_64 = 5; /* X86_64-compatible */
	private static final int ANDROID_CPU_FAMILY_MIPS64 = 6; /* MIPS64-compatible */

}
