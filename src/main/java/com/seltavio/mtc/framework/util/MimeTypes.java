package com.seltavio.mtc.framework.util;

import com.seltavio.mtc.app.file.FileHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Mime type mappings
 * 
 */
public class MimeTypes {
  /** A mapping between extensions and mime types. */
  private static HashMap<String, FileHelper.FileExt> mimeTypes = new HashMap<String, FileHelper.FileExt>() {

    // The anonymous subclass inherits Serializable from HashMap, so it declares its own
    // serialVersionUID.
    private static final long serialVersionUID = -464009762005915122L;

    // put returns the value the key held before, so a non-null result means the extension was
    // listed twice. The exception is thrown while the class is being initialized. It surfaces as
    // ExceptionInInitializerError on the first use of MimeTypes, and every later use fails with
    // NoClassDefFoundError, so one duplicate disables the whole class, not just that entry. The
    // check relies on no key ever mapping to null, which holds because every entry below passes a
    // FileExt constant.
    private void put1(String extension, FileHelper.FileExt ext) {
      if (put(extension, ext) != null) {
        throw new IllegalArgumentException("Duplicated extension: " + extension);
      }
    }

    {
      // This instance initializer runs once, when the static field builds the map during class
      // initialization. It is the only place the map is written, and the lookups below only read
      // it. Every key must be lowercase and carry no leading dot, because lookupMimeType
      // lowercases its argument and then matches the whole string exactly; a key "Zip" or ".zip"
      // could never be found. The grouping by category is only for reading, and entry order has no
      // effect on results.
      put1("7z", FileHelper.FileExt.ARCHIVE); // 7z 
      // Compound keys such as "7z.001", "tar.gz" and "paf.exe" only match when the caller passes
      // the whole suffix including the inner dot. A caller that passes only the last segment gets
      // "001" (not listed, so not found), "gz" (ARCHIVE) or "exe" (PROG_FILE) instead.
      put1("7z.001", FileHelper.FileExt.ARCHIVE); // 7-Zip split file 
      put1("7z.002", FileHelper.FileExt.ARCHIVE); // 7-Zip split file 
      put1("ace", FileHelper.FileExt.ARCHIVE); // WinAce Compressed File 
      put1("alz", FileHelper.FileExt.ARCHIVE); // ALZip archive 
      put1("bz", FileHelper.FileExt.ARCHIVE); // Bzip2 archive 
      put1("bz2", FileHelper.FileExt.ARCHIVE); // Bzip2 archive 
      put1("cab", FileHelper.FileExt.ARCHIVE); // Windows Cabinet File 
      put1("cbz", FileHelper.FileExt.ARCHIVE); // CBZ archive (Comic book ZIP) 
      put1("cbr", FileHelper.FileExt.ARCHIVE); // CBR archive (Comic book RAR) 
      put1("deb", FileHelper.FileExt.ARCHIVE); // Debian package format 
      put1("gz", FileHelper.FileExt.ARCHIVE); // GZ archive 
      put1("mpkg", FileHelper.FileExt.ARCHIVE); // Mac OS X installer package 
      put1("pet", FileHelper.FileExt.ARCHIVE); // Linux Puppy package 
      put1("pkg", FileHelper.FileExt.ARCHIVE); // Mac OS X installer package 
      put1("rar", FileHelper.FileExt.ARCHIVE); // RAR archive 
      put1("rpm", FileHelper.FileExt.ARCHIVE); // RedHat Package Manager File 
      put1("sfx", FileHelper.FileExt.ARCHIVE); // Self-extracting archive 
      put1("sit", FileHelper.FileExt.ARCHIVE); // Stuffit archive 
      put1("sitx", FileHelper.FileExt.ARCHIVE); // Stuffit X archive 
      put1("tar.gz", FileHelper.FileExt.ARCHIVE); 
      put1("tgz", FileHelper.FileExt.ARCHIVE); // Compressed tarball archive 
      put1("war", FileHelper.FileExt.ARCHIVE); // Web application archive 
      put1("zip", FileHelper.FileExt.ARCHIVE); 
      put1("zipx", FileHelper.FileExt.ARCHIVE); // Extended ZIP file 
      
      put1("aiff", FileHelper.FileExt.MUSIC); // Audio Interchange File Format 
      put1("iff", FileHelper.FileExt.MUSIC); 
      put1("m3u", FileHelper.FileExt.MUSIC); 
      put1("m4a", FileHelper.FileExt.MUSIC); // MPEG-4 audio 
      put1("mid", FileHelper.FileExt.MUSIC); // Musical Instrument Digital Interface file 
      put1("mp3", FileHelper.FileExt.MUSIC); // MP3 audio file 
      put1("mpa", FileHelper.FileExt.MUSIC); // MPEG Audio Stream 
      put1("ra", FileHelper.FileExt.MUSIC); // RealAudio 
      put1("wav", FileHelper.FileExt.MUSIC); // Waveform Audio File 
      put1("wma", FileHelper.FileExt.MUSIC); // Windows Media Audio file 
      put1("mpo", FileHelper.FileExt.IMAGE); 
      put1("aac", FileHelper.FileExt.MUSIC); // Advanced Audio Coding file 
      put1("ts", FileHelper.FileExt.MUSIC); 
      put1("flac", FileHelper.FileExt.MUSIC); // Free Lossless Audio Codec file 
      put1("xmf", FileHelper.FileExt.MUSIC); // Extensible Music Format resulted from the merge of DLS and SMAF 
      put1("mxmf", FileHelper.FileExt.MUSIC); // Mobile Extensible Music Format based on the XMF format 
      put1("rtttl", FileHelper.FileExt.MUSIC); 
      put1("rtx", FileHelper.FileExt.MUSIC); 
      put1("ota", FileHelper.FileExt.MUSIC); 
      put1("imy", FileHelper.FileExt.MUSIC); // iMelody ringtone file 
      put1("ogg", FileHelper.FileExt.MUSIC); // Ogg Vorbis Codec compressed Multimedia file 

      put1("3fr", FileHelper.FileExt.IMAGE); // Hasselblad RAW Image File 
      put1("abm", FileHelper.FileExt.IMAGE); 
      put1("ai", FileHelper.FileExt.IMAGE); // Adobe Illustrator File 
      put1("ari", FileHelper.FileExt.IMAGE); // ARRIRAW Format 
      put1("arw", FileHelper.FileExt.IMAGE); // Sony Digital Camera Raw Image File 
      put1("asy", FileHelper.FileExt.IMAGE); // Asymptote Vector Graphics File 
      put1("bay", FileHelper.FileExt.IMAGE); // Casio Digital Camera Raw Image File 
      put1("bmp", FileHelper.FileExt.IMAGE); 
      put1("cdd", FileHelper.FileExt.IMAGE); 
      put1("cdmm", FileHelper.FileExt.IMAGE); // ConceptDraw MINDMAP Document 
      put1("cdr", FileHelper.FileExt.IMAGE); // CorelDRAW Vector Graphics File 
      put1("cgm", FileHelper.FileExt.IMAGE); // Computer Graphics Metafile 
      put1("cr2", FileHelper.FileExt.IMAGE); // Canon Digital Camera Raw Image File 
      put1("cvx", FileHelper.FileExt.IMAGE); 
      put1("dcr", FileHelper.FileExt.IMAGE); // Kodak Digital Camera Raw Image File 
      put1("dds", FileHelper.FileExt.IMAGE); // DirectDraw Surface 
      put1("dng", FileHelper.FileExt.IMAGE); // Digital Negative Camera Raw Image File 
      put1("drw", FileHelper.FileExt.IMAGE); // Drawing File 
      put1("eip", FileHelper.FileExt.IMAGE); 
      put1("emf", FileHelper.FileExt.IMAGE); // Enhanced Windows Metafile 
      put1("emz", FileHelper.FileExt.IMAGE); // Compressed Enhanced Windows Metafile Image File 
      put1("eps", FileHelper.FileExt.IMAGE); // Encapsulated PostScript File 
      put1("erf", FileHelper.FileExt.IMAGE); // Epson Digital Camera Raw Image File 
      put1("fff", FileHelper.FileExt.IMAGE); // Hasselblad Raw Image File 
      put1("fxg", FileHelper.FileExt.IMAGE); // Flash XML Graphic File 
      put1("gif", FileHelper.FileExt.IMAGE); // Graphic Interchange Format file 
      put1("iiq", FileHelper.FileExt.IMAGE); // Phase One Raw Image File 
      put1("jpg", FileHelper.FileExt.IMAGE); 
      put1("k25", FileHelper.FileExt.IMAGE); // Kodak Digital Camera Raw Image File 
      put1("kdc", FileHelper.FileExt.IMAGE); // Kodak Digital Camera Raw Image File 
      put1("mef", FileHelper.FileExt.IMAGE); // Mamiya Digital Camera Raw Image File 
      put1("nef", FileHelper.FileExt.IMAGE); // Nikon Digital Camera Raw Image File 
      put1("png", FileHelper.FileExt.IMAGE); // Portable Network Graphics 
      put1("ps", FileHelper.FileExt.IMAGE); // PostScript File 
      put1("psd", FileHelper.FileExt.IMAGE); // Adobe Photoshop Document 
      put1("pspimage", FileHelper.FileExt.IMAGE); // Paint Shop Pro Image 
      put1("srf", FileHelper.FileExt.IMAGE); // Sony Digital Camera Raw Image File 
      put1("svg", FileHelper.FileExt.IMAGE); // Scalable Vector Graphics 
      put1("tga", FileHelper.FileExt.IMAGE); // TARGA image File 
      put1("thm", FileHelper.FileExt.IMAGE); // Thumbnail Image File 
      // Matching is exact, so each spelling of the same format needs its own key: "tif" and "tiff"
      // here, likewise "jpg" and "jpeg", "htm" and "html", "md" and "markdown". Listing any of
      // these spellings a second time, even under another category, throws at load.
      put1("tif", FileHelper.FileExt.IMAGE); 
      put1("tiff", FileHelper.FileExt.IMAGE); // Tagged Image File 
      put1("yuv", FileHelper.FileExt.IMAGE); // YUV File 
      put1("jpeg", FileHelper.FileExt.IMAGE); // JPEG image 
      put1("webp", FileHelper.FileExt.IMAGE); // WebP image 

      put1("123", FileHelper.FileExt.SPREAD_SHEET); // Lotus 1-2-3 Spreadsheet 
      put1("aws", FileHelper.FileExt.SPREAD_SHEET); 
      put1("gsheet", FileHelper.FileExt.SPREAD_SHEET); // Google Sheets 
      put1("nb", FileHelper.FileExt.SPREAD_SHEET); // Mathematica 
      put1("numbers", FileHelper.FileExt.SPREAD_SHEET); // Apple Numbers Spreadsheet 
      put1("ods", FileHelper.FileExt.SPREAD_SHEET); // OpenDocument Spreadsheet 
      put1("qpw", FileHelper.FileExt.SPREAD_SHEET); // Corel Quattro Pro for Windows Spreadsheet 
      put1("wks", FileHelper.FileExt.SPREAD_SHEET); // Microsoft Works Spreadsheet 
      put1("xlr", FileHelper.FileExt.SPREAD_SHEET); // Works Spreadsheet 
      put1("xls", FileHelper.FileExt.SPREAD_SHEET); // Microsoft Excel Sheet 
      put1("xlsb", FileHelper.FileExt.SPREAD_SHEET); // Excel Binary Spreadsheet 
      put1("xlsx", FileHelper.FileExt.SPREAD_SHEET); 
      put1("xltm", FileHelper.FileExt.SPREAD_SHEET); // Excel Macro-Enabled Template File 
      put1("xltx", FileHelper.FileExt.SPREAD_SHEET); // Microsoft Excel Template File 
      put1("xlw", FileHelper.FileExt.SPREAD_SHEET); // Microsoft Excel Workbook 

      put1("ahk", FileHelper.FileExt.PROG_FILE); // Autohotkey Script 
      put1("apk", FileHelper.FileExt.PROG_FILE); // Android Package File 
      put1("app", FileHelper.FileExt.PROG_FILE); // Executable Application File  
      put1("bat", FileHelper.FileExt.PROG_FILE); // Windows Batch File 
      put1("cel", FileHelper.FileExt.PROG_FILE); 
      put1("celx", FileHelper.FileExt.PROG_FILE); 
      put1("cgi", FileHelper.FileExt.PROG_FILE); // The file contains a Common Gateway Interface script 
      put1("cmd", FileHelper.FileExt.PROG_FILE); // Windows Command File 
      put1("com", FileHelper.FileExt.PROG_FILE); // DOS Command File 
      put1("ear", FileHelper.FileExt.PROG_FILE); // Java Enterprise Archive 
      put1("exe", FileHelper.FileExt.PROG_FILE); // Executable programs 
      put1("gadget", FileHelper.FileExt.PROG_FILE); // Windows Desktop Gadget 
      put1("ipa", FileHelper.FileExt.PROG_FILE); // iPhone Application File 
      put1("jar", FileHelper.FileExt.PROG_FILE); // Java Archive File 
      put1("mel", FileHelper.FileExt.PROG_FILE); // Maya Embedded Language Source File 
      put1("ms", FileHelper.FileExt.PROG_FILE); 
      put1("paf.exe", FileHelper.FileExt.PROG_FILE); // Portable Application Installer File 
      put1("pif", FileHelper.FileExt.PROG_FILE); // Program Information File 
      put1("prg", FileHelper.FileExt.PROG_FILE); 
      put1("ps1", FileHelper.FileExt.PROG_FILE); // Windows PowerShell Script 
      put1("vb", FileHelper.FileExt.PROG_FILE); // Visual Basic Source Code File 
      put1("wsf", FileHelper.FileExt.PROG_FILE); // Windows Script 
      put1("vbs", FileHelper.FileExt.PROG_FILE); // VBScript (Visual Basic Script) File 

      put1("a5w", FileHelper.FileExt.WEB_FILE); 
      put1("alx", FileHelper.FileExt.WEB_FILE); // XML 
      put1("asax", FileHelper.FileExt.WEB_FILE); // Active Server Pages .NET Source File 
      put1("asmx", FileHelper.FileExt.WEB_FILE); // ASP.NET Web Service Source File 
      put1("asp", FileHelper.FileExt.WEB_FILE); // Active Server Pages Page 
      put1("aspx", FileHelper.FileExt.WEB_FILE); // Active Server Pages .NET File 
      put1("atom", FileHelper.FileExt.WEB_FILE); // Feed Subscription File 
      put1("att", FileHelper.FileExt.WEB_FILE); 
      put1("axd", FileHelper.FileExt.WEB_FILE); // Active Server Pages .NET Source File 
      put1("cer", FileHelper.FileExt.WEB_FILE); // Security Certificate File 
      put1("cfm", FileHelper.FileExt.WEB_FILE); // ColdFusion Source File 
      put1("chm", FileHelper.FileExt.WEB_FILE); // Windows Help File 
      put1("crt", FileHelper.FileExt.WEB_FILE); // Security Certificate 
      put1("cshtml", FileHelper.FileExt.WEB_FILE); // ASP.NET Razor Syntax Source Code File 
      put1("csr", FileHelper.FileExt.WEB_FILE); // Certificate Signing Request File 
      put1("css", FileHelper.FileExt.WEB_FILE); // Cascading Style Sheet File 
      put1("dwt", FileHelper.FileExt.WEB_FILE); // Dreamweaver Webpage Template Source File 
      put1("fcgi", FileHelper.FileExt.WEB_FILE); // The file contains Fast Common Gateway Interface (Fast CGI) script 
      put1("p12", FileHelper.FileExt.WEB_FILE); // Public Key Cryptography Standards #12 Keystore File 
      put1("htm", FileHelper.FileExt.WEB_FILE); 
      put1("html", FileHelper.FileExt.WEB_FILE); // HTML page 
      put1("jnlp", FileHelper.FileExt.WEB_FILE); // Java Network Launch Protocol File 
      put1("js", FileHelper.FileExt.WEB_FILE); // JavaScript File 
      put1("json", FileHelper.FileExt.WEB_FILE); // JavaScript Object Notation File 
      put1("jsp", FileHelper.FileExt.WEB_FILE); // JavaServer Pages (JSP) Source File 
      put1("jspx", FileHelper.FileExt.WEB_FILE); // JavaServer Pages (JSP) Source File 
      put1("opml", FileHelper.FileExt.WEB_FILE); // Outline Processor Markup Language File 
      put1("nzb", FileHelper.FileExt.WEB_FILE); // Usenet Newzbin File 
      put1("pac", FileHelper.FileExt.WEB_FILE); // JavaScript Proxy Autoconfig File 
      put1("php", FileHelper.FileExt.WEB_FILE); // Webpage files 
      put1("qbo", FileHelper.FileExt.WEB_FILE); // Web Open Financial Exchange Format (OFX) File 
      put1("spc", FileHelper.FileExt.WEB_FILE); 
      put1("rss", FileHelper.FileExt.WEB_FILE); // Really Simple Syndication (RSS) Feed 
      put1("ucf", FileHelper.FileExt.WEB_FILE); 
      put1("webarchive", FileHelper.FileExt.WEB_FILE); // Web archive file 
      put1("wgt", FileHelper.FileExt.WEB_FILE); // Web application widget package 
      put1("wml", FileHelper.FileExt.WEB_FILE); // Wireless Markup Language Source File 
      put1("wsdl", FileHelper.FileExt.WEB_FILE); // Web Services Description File 
      put1("xfdl", FileHelper.FileExt.WEB_FILE); // Extensible Forms Description Language File 
      put1("xhtm", FileHelper.FileExt.WEB_FILE); 
      put1("xhtml", FileHelper.FileExt.WEB_FILE); // HTML Extensible Source File 
      put1("xml", FileHelper.FileExt.WEB_FILE); // XML file 
      put1("htaccess", FileHelper.FileExt.WEB_FILE); // Apache Web Server Configuration File 

      put1("abw", FileHelper.FileExt.DOC); // AbiWord Document 
      put1("aim", FileHelper.FileExt.DOC); 
      put1("ans", FileHelper.FileExt.DOC); 
      put1("bib", FileHelper.FileExt.DOC); // BibTeX database file 
      put1("doc", FileHelper.FileExt.DOC); 
      put1("docx", FileHelper.FileExt.DOC); // Microsoft Word Open XML Document 
      put1("dotx", FileHelper.FileExt.DOC); // Microsoft Word Open XML Template 
      put1("eml", FileHelper.FileExt.DOC); // Email Message File 
      put1("fdx", FileHelper.FileExt.DOC); // Final Draft Document 
      put1("gdoc", FileHelper.FileExt.DOC); // Google docs 
      put1("log", FileHelper.FileExt.DOC); // Log File 
      put1("lst", FileHelper.FileExt.DOC); // Text File or AutoCad Listing File 
      put1("msg", FileHelper.FileExt.DOC); 
      put1("odt", FileHelper.FileExt.DOC); // OpenDocument Text Document 
      put1("pages", FileHelper.FileExt.DOC); // Apple Pages Document 
      put1("pct", FileHelper.FileExt.DOC); // Apple PICT File Format 
      put1("pdf", FileHelper.FileExt.DOC); 
      put1("rtf", FileHelper.FileExt.DOC); 
      put1("sig", FileHelper.FileExt.DOC); // Signature File 
      put1("sty", FileHelper.FileExt.DOC); // LaTeX Document Style File 
      put1("tex", FileHelper.FileExt.DOC); // TeX Source Document 
      put1("txt", FileHelper.FileExt.DOC); // Text Documents 
      put1("wpd", FileHelper.FileExt.DOC); // WordPerfect Document 
      put1("wps", FileHelper.FileExt.DOC); // Microsoft Works Word Processor Document 
      put1("wpt", FileHelper.FileExt.DOC); // WordPerfect Document Template 
      put1("alm", FileHelper.FileExt.DOC); 
      put1("adw", FileHelper.FileExt.DOC); 
      put1("indd", FileHelper.FileExt.DOC); // Adobe InDesign Document 

      put1("dps", FileHelper.FileExt.PRESENTATION); // WPS DPS 
      put1("fodp", FileHelper.FileExt.PRESENTATION); 
      put1("gslides", FileHelper.FileExt.PRESENTATION); // Google Slides 
      put1("key", FileHelper.FileExt.PRESENTATION); // Keynote Presentation 
      put1("odp", FileHelper.FileExt.PRESENTATION); // OpenDocument Presentation 
      put1("pps", FileHelper.FileExt.PRESENTATION); // Microsoft PowerPoint Slide Show 
      put1("ppt", FileHelper.FileExt.PRESENTATION); // Microsoft PowerPoint Presentation 
      put1("pptx", FileHelper.FileExt.PRESENTATION); // Microsoft PowerPoint Open XML Presentation 

      put1("3g2", FileHelper.FileExt.VIDEO); // 3GPP2 multimedia file 
      put1("3gp", FileHelper.FileExt.VIDEO); // 3GPP multimedia file 
      put1("asf", FileHelper.FileExt.VIDEO); // Advanced Systems Format File 
      put1("asx", FileHelper.FileExt.VIDEO); // Microsoft ASF Redirector File 
      put1("avi", FileHelper.FileExt.VIDEO); // Audio Video Interleave File 
      put1("flv", FileHelper.FileExt.VIDEO); // Flash video file 
      put1("m4v", FileHelper.FileExt.VIDEO); // iTunes Video File 
      put1("mov", FileHelper.FileExt.VIDEO); // Apple QuickTime Movie 
      put1("mp4", FileHelper.FileExt.VIDEO); // MPEG-4 videos 
      put1("mpg", FileHelper.FileExt.VIDEO); // MPEG Video File 
      put1("rm", FileHelper.FileExt.VIDEO); // Real Media file format 
      put1("srt", FileHelper.FileExt.VIDEO); // Subtitle file 
      put1("swf", FileHelper.FileExt.VIDEO); // Adobe Flash file 
      put1("vob", FileHelper.FileExt.VIDEO); // DVD Video Object 
      put1("wmv", FileHelper.FileExt.VIDEO); // Windows Media Video File 
      put1("mv4", FileHelper.FileExt.VIDEO); // MPEG-4, Visual 
      put1("webm", FileHelper.FileExt.VIDEO); // WebM video file 
      put1("mkv", FileHelper.FileExt.VIDEO); // Matroska Video File 

      put1("4db", FileHelper.FileExt.DEV_FILE); 
      // Single-letter keys such as "a", "c", "h", "m", "r" and "v" match only those exact
      // one-letter extensions. Adding the same letter under another category throws at load like
      // any other duplicate.
      put1("a", FileHelper.FileExt.DEV_FILE); // UNIX Archiver File 
      put1("a2w", FileHelper.FileExt.DEV_FILE); 
      put1("as", FileHelper.FileExt.DEV_FILE); // ActionScript 
      put1("as3proj", FileHelper.FileExt.DEV_FILE); // Flex ActionScript Project File 
      put1("asc", FileHelper.FileExt.DEV_FILE); 
      put1("bbprojectd", FileHelper.FileExt.DEV_FILE); 
      put1("c", FileHelper.FileExt.DEV_FILE); // C Source Code File 
      put1("class", FileHelper.FileExt.DEV_FILE); // Compiled Java Class file 
      put1("cp", FileHelper.FileExt.DEV_FILE); 
      put1("cpp", FileHelper.FileExt.DEV_FILE); // C++ Source Code File 
      put1("cs", FileHelper.FileExt.DEV_FILE); // Visual C# Source Code File 
      put1("csproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio .NET C# Project File 
      put1("dcproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio Docker Compose File 
      put1("dex", FileHelper.FileExt.DEV_FILE); // Dalvik Executable File 
      put1("dpr", FileHelper.FileExt.DEV_FILE); // Delphi Source Code File 
      put1("dproj", FileHelper.FileExt.DEV_FILE); // Borland Delphi and Codegear RAD Studio Project File 
      put1("dtd", FileHelper.FileExt.DEV_FILE); // Document Type Definition File 
      put1("erb", FileHelper.FileExt.DEV_FILE); // Embedded Ruby Source Code Source File 
      put1("exp", FileHelper.FileExt.DEV_FILE); 
      put1("fla", FileHelper.FileExt.DEV_FILE); // Flash Source File 
      put1("fs", FileHelper.FileExt.DEV_FILE); // F# Source Code Source File 
      put1("fsproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio .NET F# Project File 
      put1("fsx", FileHelper.FileExt.DEV_FILE); // F# Source Code Source File 
      put1("ftl", FileHelper.FileExt.DEV_FILE); // FreeMarker 
      put1("gem", FileHelper.FileExt.DEV_FILE); 
      put1("gmk", FileHelper.FileExt.DEV_FILE); 
      put1("groupproj", FileHelper.FileExt.DEV_FILE); // XML version of Borland's Project Group File 
      put1("gs", FileHelper.FileExt.DEV_FILE); 
      put1("h", FileHelper.FileExt.DEV_FILE); // C Header File 
      put1("hpp", FileHelper.FileExt.DEV_FILE); // C++ Header File 
      put1("ise", FileHelper.FileExt.DEV_FILE); // Xilinx Design Flow Navigator Project File 
      put1("java", FileHelper.FileExt.DEV_FILE); // Java Source Code File 
      put1("jspf", FileHelper.FileExt.DEV_FILE); 
      put1("lua", FileHelper.FileExt.DEV_FILE); // LUA script language source code file 
      put1("m", FileHelper.FileExt.DEV_FILE); // MATLAB source code file 
      put1("markdown", FileHelper.FileExt.DEV_FILE); // Markdown source code file 
      put1("mm", FileHelper.FileExt.DEV_FILE); 
      put1("mshc", FileHelper.FileExt.DEV_FILE); 
      put1("nib", FileHelper.FileExt.DEV_FILE); // Cocoa Interface Builder File 
      put1("ocx", FileHelper.FileExt.DEV_FILE); // Active X component 
      put1("pas", FileHelper.FileExt.DEV_FILE); // Pascal Source Code File 
      put1("pbj", FileHelper.FileExt.DEV_FILE); 
      put1("pbxproj", FileHelper.FileExt.DEV_FILE); // Project index file of Xcode 
      put1("pbxuser", FileHelper.FileExt.DEV_FILE); // User settings for the Xcode project pbxproj file 
      put1("pch", FileHelper.FileExt.DEV_FILE); // Precompiled C Header File 
      put1("pl", FileHelper.FileExt.DEV_FILE); // Perl Script 
      put1("pod", FileHelper.FileExt.DEV_FILE); 
      put1("pro", FileHelper.FileExt.DEV_FILE); 
      put1("proto", FileHelper.FileExt.DEV_FILE); 
      put1("psm1", FileHelper.FileExt.DEV_FILE); // Windows PowerShell Module 
      put1("py", FileHelper.FileExt.DEV_FILE); // Python Script 
      put1("r", FileHelper.FileExt.DEV_FILE); // R script file 
      put1("rb", FileHelper.FileExt.DEV_FILE); // Ruby script 
      put1("res", FileHelper.FileExt.DEV_FILE); 
      put1("resx", FileHelper.FileExt.DEV_FILE); // Resource File 
      put1("sdef", FileHelper.FileExt.DEV_FILE); // XML 
      put1("sh", FileHelper.FileExt.DEV_FILE); // Shell script 
      put1("sln", FileHelper.FileExt.DEV_FILE); // Microsoft Solution Project File 
      put1("src", FileHelper.FileExt.DEV_FILE); 
      put1("trx", FileHelper.FileExt.DEV_FILE); 
      put1("v", FileHelper.FileExt.DEV_FILE); // Verilog source code file 
      put1("vbproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio .NET VB.NET Project File 
      put1("vcproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual C++ Project File 
      put1("vcxproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio project file 
      put1("vdproj", FileHelper.FileExt.DEV_FILE); // Microsoft Visual Studio .NET Visual Basic.NET Deployment Settings File 
      put1("vtm", FileHelper.FileExt.DEV_FILE); 
      put1("xcodeproj", FileHelper.FileExt.DEV_FILE); // Xcode Project File 
      put1("xq", FileHelper.FileExt.DEV_FILE); // XQuery 
      put1("xsd", FileHelper.FileExt.DEV_FILE); // XML Schema File 
      put1("yml", FileHelper.FileExt.DEV_FILE); // YAML 
      put1("md", FileHelper.FileExt.DEV_FILE); // Markdown 
    }
  };

  /**
   * @param fileName
   * @return the file type for the extension. Unknown types are reported as FileExt.UNKNOWN
   */
  public static FileHelper.FileExt getMimeType(String fileName) {
    // The argument goes to lookupMimeType unchanged, so despite its name it must be the bare
    // extension. "zip" or "ZIP" gives ARCHIVE, while "a.zip" or ".zip" gives UNKNOWN.
    FileHelper.FileExt mt = lookupMimeType(fileName);
    // Never returns null: a null argument, an empty string and any extension not in the map all
    // come back as UNKNOWN.
    return (mt == null) ? FileHelper.FileExt.UNKNOWN : mt;
  }

  /**
   * @param extension
   * @return the file type for the extension (case-insensitive), or null if the extension isn't found
   */
  public static FileHelper.FileExt lookupMimeType(String extension) {
    // A null extension returns null here instead of failing in toLowerCase. The empty string is
    // not a key, so it also yields null.
    if (extension != null) {
      // Only the case is normalised; no dot is stripped, no whitespace is trimmed and no shorter
      // suffix is tried. "JPG" becomes "jpg" and maps to IMAGE, but " jpg" with a leading space
      // finds nothing.
      return mimeTypes.get(extension.toLowerCase(Locale.ROOT));
    }
    return null;
  }
}
