/*
 * Runs a batch or shell script from a fixed directory and collects its exit code and output lines.
 * runScript picks the directory and extension from the os.name property and builds a command of
 * the script path followed by the parameters. It then starts the process, reads standard output to
 * its end, waits for the exit code and returns everything as one string array.
 */
package com.belvotix.arq.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Scripts {

    private static final Logger LOG = Logger.getLogger(Scripts.class.getName());
    
    public static final String FILEEXT_WIN      = ".bat";
    public static final String FILEEXT_LINUX    = ".sh";
    public static final String FILEPATH_WIN     = "C:\\arq-scripts\\";
    public static final String FILEPATH_LINUX   = "/home/pi/arq-scripts/";

    public static final String HAS_FLASH_DISK_FILE                  = "hasFlashDiskFile";
    public static final int    GET_HAS_FLASH_DISK_FILE_RETURN_SIZE  = 2;
    public static final String GET_HAS_FLASH_DISK_FILE_NO_DISK      = "NO_DISK";
    public static final String GET_HAS_FLASH_DISK_FILE_MORE_THAN_ONE= "MORE_THAN_ONE";
    public static final String GET_HAS_FLASH_DISK_FILE_FILE_FOUND   = "FILE_FOUND";
    public static final String GET_HAS_FLASH_DISK_FILE_FILE_NOT_FOUND="FILE_NOT_FOUND";
    
    public static final String TURN_OFF               = "turnOff";
    public static final String RESET_NOW              = "restart";
    public static final String DO_BACKUP              = "doBackup";
    public static final String DO_RESTORE             = "doRestore";
    
    public static final String GET_NET_CONFIG           = "getNetConfig";
    public static final int    GET_NET_CONFIG_RETURN_SIZE  = 22;
    public static final String SET_NET_CONFIG           = "setNetConfig";  
    
    public static final String SET_DATE_TIME           = "setDateTime";
    
    public static final String PING_IP                  = "pingIP";
    public static final int    GET_PING_IP_RETURN_SIZE  = 2;

    
    /**
     * scriptFile is a bare name; the directory and extension are added here. A null params means
     * no arguments. Returns the exit code as element 0, then each non-empty output line with
     * double quotes removed. Returns an empty array on IOException or interruption.
     */
    public static String[] runScript(String scriptFile, String[] params) {

        String fileExt;
        String filePath;
        
        // Any os.name containing "win" selects .bat under the Windows directory; anything else
        // uses .sh, so on Linux runScript("pingIP", {"a"}) runs /home/pi/arq-scripts/pingIP.sh
        // with argument a.
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            fileExt = FILEEXT_WIN;
            filePath = FILEPATH_WIN;  
        } else {
            fileExt = FILEEXT_LINUX;
            filePath = FILEPATH_LINUX;          
        }
     
        String[] file = new String[] {filePath + scriptFile + fileExt};

        if (params == null)
            params = new String[] {};
        
        // Each parameter becomes its own argument after the script path, so exec passes them
        // without shell splitting.
        String[] command = new String[file.length + params.length];

        // place params on command array
        for (int i = 0; i < command.length; i++) {
            command[i] = (i < file.length) ? file[i] : params[i - file.length];
        }
        
        // Stays empty if the script cannot start or reading is interrupted, so callers must check
        // the length before reading element 0.
        String[] result = new String[] {};

        try {
            
            LOG.log(Level.INFO, "Running script {0}", String.join(" ", command));
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            List<String> output = new ArrayList<>();
            String line;
            // Reading stops only when the process closes its output, so this blocks for the
            // script's whole run; lines empty after quote removal are skipped.
            while ((line = reader.readLine()) != null) {
                line = line.replace("\"", "");
                if (line.length() == 0)
                    continue;
                LOG.log(Level.INFO, "Script result {0}", line);
                output.add(line);
            }
            
            // The exit code is read after the output is drained and then put first, so exit 0 with
            // lines x and y gives {"0", "x", "y"}.
            Integer exitVal = process.waitFor();
            reader.close();
            process.getOutputStream().close();
            process.getErrorStream().close();
            output.add(0, exitVal.toString()); 
            
            result = new String[output.size()];
            output.toArray(result);
            
        } catch (IOException | InterruptedException ex) {
            LOG.log(Level.SEVERE, "Script error", ex);
        }       
        
        return result;
    }    
}
