package fileOperations;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <p/>
 * This class gives a possibility to choose files with a data supporting Java <code>JFileChooser</code>.<p/>
 * Therefore supported filter and behavioral modes are defined statically and can be given
 * to the class. In addition it is possible to select a file that does not exist and to overwrite
 * existing files.
 * 
 */
public class FileChooser {

    /**
     * final static int for file type specification commando for all files
     */
    public final static int ALL = 2;
    /**
     * final static int for file type specification commando for Microsoft Office Excel files
     */
    public final static int XLS = 3;
    /**
     * final static int for file type specification commando for CSV files
     */
    public final static int CSV = 4;
    /**
     * final static int for file type specification commando for ALEKS files
     */
    public final static int ALEKS = 5;
    /**
     * final static int for file type specification commando for TXT files
     */
    public final static int TXT = 6;
    /**
     * final static int for selection fail return status
     */
    public final static int ABORT = 0;
    /**
     * final static int for selection approve return status
     */
    public final static int APPROVE = 1;

    /**
     * variable saving the selected mode
     */
    private int mode;

    /**
     * variable saving the file suffix ("extension").
     */
    private String suffix;

    /**
     * variable saving the selecting mode
     */
    private boolean save;

    /**
     * variable saving the selected file
     */
    private File input;

    /**
     * Creates a new instance of FileChooser.<p/>
     * Extra criteria will be set around the file choosing component and defines its function
     * (open-file vs. save-file).
     * 
     * @param mode constant variable as an extra criteria
     * @param save boolean variable as an extra criteria
     */
    public FileChooser(int mode, boolean save)
    {
        this.mode = mode;
        this.save = save;
    }

    /**
     * Creates a new instance of FileChooser.<p/>
     * Extra criteria will be set around the file choosing component.
     *
     * @param mode constant variable as an extra criteria
     */
    public FileChooser(int mode)
    {
        this(mode, false);
    }

    /**
     * Creates a new instance of FileChooser.<p/>
     */
    public FileChooser()
    {
        // ABORT is 0, which matches no file type, so this chooser falls to the default branch and
        // shows all files with no suffix handling.
        this(ABORT);
    }

    /**
     * returning set mode criteria
     * @return <code>mode</code> constant variable referencing to mode criteria
     */
    public int getMode()
    {
        return this.mode;
    }

    /**
     * setting mode criteria
     * @param mode constant variable defining mode criteria
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * returning set save criteria
     * @return <code>save</code> boolean variable referencing to save criteria
     */
    public boolean getSave()
    {
        return this.save;
    }

    /**
     * setting save criteria
     * @param save boolean variable defining save criteria
     */
    public void setSave(boolean save)
    {
        this.save = save;
    }

    /**
     * returning selected file
     * @return <code>File</code> representing selected file
     */
    public File getSelectedFile()
    {
        return this.input;
    }

    /**
     * This method processes a file select to use Java <code>JFileChooser</code>.
     * Therefore all selected or typed file paths will be verified for matching
     * the requirements defined by <code>mode</code> and <code>save</code>. If there
     * occurred no problem, a faultless path of a file will be generated.<p/>
     * This method returns a constant for showing if the action was terminated.
     *
     * @return a constant representing if action was terminated
     */
    public int selectFile()
    {
        JFileChooser inputChooser = new JFileChooser();

        // ALL, ABORT and any other unknown mode take the default branch: no filter and an empty
        // suffix.
        switch(this.mode)
        {
            case XLS:   this.suffix = ".xls";
                        inputChooser.setFileFilter(new FileFilter()
                        {
                            @Override
                            public boolean accept(File file) {
                                if(file.isDirectory()) return true;
                                // The suffix field is read each time accept runs, not when the
                                // filter is created. Because the suffix is lowercase and the name
                                // is lowered, matching ignores case.
                                if(file.getName().toLowerCase().endsWith(suffix)) return true;
                                else return false;
                            }

                            @Override
                            public String getDescription() {
                                return "Microsoft Office Excel-Dateien";
                            }
                        });
                        break;
            case CSV:   this.suffix = ".csv";
                        inputChooser.setFileFilter(new FileFilter()
                        {
                            @Override
                            public boolean accept(File file) {
                                if(file.isDirectory()) return true;
                                if(file.getName().toLowerCase().endsWith(suffix)) return true;
                                else return false;
                            }

                            @Override
                            public String getDescription() {
                                return "Kommagetrennte Werte";
                            }
                        });
                        break;
            case ALEKS: this.suffix = ".aleks";
                        inputChooser.setFileFilter(new FileFilter()
                        {
                            @Override
                            public boolean accept(File file) {
                                if(file.isDirectory()) return true;
                                if(file.getName().toLowerCase().endsWith(suffix)) return true;
                                else return false;
                            }

                            @Override
                            public String getDescription() {
                                return "ALEKS-Speicherdateien";
                            }
                        });
                        break;
            case TXT:   this.suffix = ".txt";
                        inputChooser.setFileFilter(new FileFilter()
                        {
                            @Override
                            public boolean accept(File file) {
                                if(file.isDirectory()) return true;
                                if(file.getName().toLowerCase().endsWith(suffix)) return true;
                                else return false;
                            }

                            @Override
                            public String getDescription() {
                                return "Textdokumente";
                            }
                        });
                        break;
            default:    this.suffix = "";
                        // With no filter set, every file in the directory is listed.
                        inputChooser.setFileFilter(null);
                        break;
        }

        int returnVal;
        // The save flag only chooses which dialog is shown. Overwriting an existing file is not
        // asked about here.
        if(this.save) returnVal = inputChooser.showSaveDialog(null);
        else returnVal = inputChooser.showOpenDialog(null);

        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            this.input = inputChooser.getSelectedFile();
            // a new file without the expected suffix gets it appended
            if(!this.input.exists() && !this.input.getPath().toLowerCase().endsWith(this.suffix)) this.input = new File(this.input.getPath() + this.suffix);
            // In open mode a typed name for a file that does not exist is approved as well;
            // existence is not checked here.
            return FileChooser.APPROVE;
        }
        else this.input = null;

        // Cancelling, or an error in the dialog, clears any earlier selection, so getSelectedFile
        // returns null after ABORT.
        return FileChooser.ABORT;
    }

}
