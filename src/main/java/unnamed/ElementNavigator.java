/*
 * Moves from one attachment of a module to its neighbour and opens it with the viewer that fits
 * its type. openAdjacentElement finds the current element in the shared static attachments list,
 * steps one place forward or back, maps the neighbour's type string to a code, and dispatches to
 * the opener for PDF, SCORM or HTML content, or shows a toast for assignments and quizzes. Each
 * opener builds the expected local file path, from app external storage or the SD card depending
 * on AppConfig.useSdCardStorage, and opens the file only if it already exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.evdavia.main.activities.HtmlAttachmentFullViewActivity;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.ContentPlayUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.io.File;
import java.util.List;

import libs.edunxt.com.logger.Logger;

/**
 * This class provides utility methods for navigating between the elements of a module.
 */
public class ElementNavigator {

    /**
     * Shared by every caller and must be filled before openAdjacentElement runs; when it is null
     * or empty, navigation does nothing.
     */
    public static List<CourseBookResponse.Modules.Elements.Attachments> attachments;

    /**
     * This method opens the files as per the selected index after checking for the validation .
     *
     * @param context         the context of the application
     * @param currentId       the element id of the current file
     * @param isNextReference this parameter is used to select the next or previous file according to its values.
     */
    public static void openAdjacentElement(Context context, String currentId, Boolean isNextReference) {

        // Checking whether the current list of the book module attachment is null or not.
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                // The ID is compared without regard to case, and only the first match is used
                // because of the break after the try block.
                if (attachments.get(i).getElementID().equalsIgnoreCase(currentId)) {
                    try {
                        // Checking the value of selected reference according to the current id and its reference and dereference it .
                        int selectedIndex = -1;
                        if (isNextReference) {
                            selectedIndex = i + 1;
                        } else {
                            selectedIndex = i - 1;
                        }
                        // Moving before the first element or past the last falls into the else
                        // branch and only shows a toast.
                        if (selectedIndex >= 0 && selectedIndex <= attachments.size() - 1) {
                            // Getting the type of file type to open it in the specific application type .
                            byte type = -1;
                            // Unknown type strings leave type at -1, which the default case
                            // ignores; a null type string throws here and the catch below only
                            // logs it.
                            switch (attachments.get(selectedIndex).getElementType()) {
                                case "SCORM Package":
                                    type = 1;
                                    break;
                                case "PDF":
                                    type = 0;
                                    break;
                                case "Assignment":
                                    type = 2;
                                    break;
                                case "Quiz":
                                    type = 3;
                                    break;
                                case "Rich Text":
                                    type = 4;
                                    break;
                                case "Slm Unit":
                                    type = 5;
                                    break;
                            }
                            switch (type) {
                                // SCORM content
                                case 1:
                                    openScormPackage(context, attachments.get(selectedIndex));
                                    break;
                                // PDF content
                                case 0:
                                    openPdfAttachment(context, attachments.get(selectedIndex));
                                    break;
                                case 2:
                                    // Assignments are never opened on the device; the user is only
                                    // told to use the web.
                                    Toast.makeText(context, "We cannot Support this content on Mobile, Please try to access it from Web", Toast.LENGTH_LONG).show();
                                    break;
                                case 3:
                                    showQuizUnsupported(context, attachments.get(selectedIndex));
                                    break;
                                case 4:
                                case 5:
                                    openHtmlAttachment(context, attachments.get(selectedIndex));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(context, "You reached either first or last element", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                    // Stops the search after the first match whether or not opening succeeded.
                    break;
                }
            }
        }
    }

    /**
     * Derives the local PDF name from the last path segment of the file URI and plays it through
     * ContentPlayUtil under type "PDF"; a missing file gives a toast. Example: a URI ending in
     * notes.pdf is looked for as notes_enc.pdf under the pdf folder.
     */
    public static void openPdfAttachment(Context context, CourseBookResponse.Modules.Elements.Attachments attachment) {
        try {
            String encUrl = attachment.getFileURI();
            String pdfName = "";
            String[] filePath = encUrl.split("/");
            pdfName = filePath[filePath.length - 1];
            String replacedUrl = encUrl.substring(0, encUrl.indexOf(pdfName));
            Logger.d("LearnApp", "Encrypt URL:" + replacedUrl);

            String[] pdfFile = attachment.getFileURI().split("/");
            String fileName = pdfFile[pdfFile.length - 1];
            // SD card storage names the file by content id and file id instead of by the URI
            // segment, for example 12_34.pdf, and encFileName is the same name with the _enc
            // suffix.
            String fileNameForUri = attachment.getFk_contentid() + "_" + attachment.getFileid() + ".pdf";
            String encFileName = attachment.getFk_contentid() + "_" + attachment.getFileid() + ".pdf";
            // String.replace changes every occurrence of ".pdf" in the name, not only the ending.
            if (fileName.endsWith(".pdf")) {
                fileName = fileName.replace(".pdf", "_enc.pdf");
                encFileName = encFileName.replace(".pdf", "_enc.pdf");
            }
            // The URI name keeps its upper-case extension, while encFileName always ends in
            // lower-case ".pdf", so it is changed with the lower-case pattern.
            if (fileName.endsWith(".PDF")) {
                fileName = fileName.replace(".PDF", "_enc.PDF");
                encFileName = encFileName.replace(".pdf", "_enc.pdf");
            }

            Uri.parse(replacedUrl + fileName);

            File attachmentFile;
            if (!AppConfig.useSdCardStorage) {
                attachmentFile = new File(context.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "") + "/" + "pdf" +
                        "/" + fileName);
            } else {
                // On the SD card the file looked for is the plain content-id name, while the name
                // handed to the player is the _enc form.
                fileName = encFileName;
                attachmentFile = new File(SMUDEUtils.getSdCardPath()
                        + File.separator + fileNameForUri);
            }
            if (attachmentFile.exists()) {
                ContentPlayUtil contentPlayUtil = new ContentPlayUtil();
                contentPlayUtil.playContent(context, "PDF", attachmentFile.getAbsolutePath().toString(), fileName, attachment.getModuleID(), attachment.getCommunity_ID(), attachment.getElementID(), attachment.getElementName(), attachment.getFk_contentid(), attachment.getCourseTopicID());

            } else {
                Toast.makeText(context, "File is not downloaded please download file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }


    /**
     * Shows a toast in place of opening the quiz; the attachment argument is not read.
     */
    public static void showQuizUnsupported(Context context, CourseBookResponse.Modules.Elements.Attachments attachment) {
        try {
            Toast.makeText(context, "Looks like next element is quiz Please access normally", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Opens HTML content in HtmlAttachmentFullViewActivity, either from a downloaded file when a
     * file URI is set or from the inline content body alone. The same extras are passed both ways,
     * with an empty file path when there is no file.
     */
    public static void openHtmlAttachment(Context context, CourseBookResponse.Modules.Elements.Attachments attachments) {
        try {
            // Saves the start time of a file so the time spent can be stored when it is closed.
            String startTime = SMUDEUtils.getMysqlTimeStamp();
            SharedPreferencesUtil.savePreferences(context, AppConstants2.START_TIME_KEY, startTime);
            Intent openHtmlAttachmentFullView = null;
            File attachmentFile;
            if (attachments.getFileURI() != null) {
                String[] fileFileName = attachments.getFileURI().split("/");
                String fileName = fileFileName[fileFileName.length - 1];
                String[] fileName2 = attachments.getFileURI().split("/");
                String fileForUri = fileName2[fileName2.length - 1];
                // Both storage choices use the last URI segment as it is, with no _enc renaming,
                // under the officeFiles folder or the SD card root.
                if (!AppConfig.useSdCardStorage) {
                    attachmentFile = new File(context.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "") + "/" + "officeFiles" +
                            "/" + fileForUri);
                } else {
                    attachmentFile = new File(SMUDEUtils.getSdCardPath()
                            + File.separator + fileForUri);
                }
                if (attachmentFile.exists()) {
                    openHtmlAttachmentFullView = new Intent(context, HtmlAttachmentFullViewActivity.class);
                    openHtmlAttachmentFullView.putExtra("CONTENTBODY", attachments.getContentBody());
                    openHtmlAttachmentFullView.putExtra("FILE_URL_FOR_Attachment", attachmentFile.getAbsolutePath());
                    openHtmlAttachmentFullView.putExtra("File_Name_For_Uri", attachments.getElementName());
                    openHtmlAttachmentFullView.putExtra(AppConstants2.CI_ID_KEY, attachments.getCommunity_ID());
                    openHtmlAttachmentFullView.putExtra(AppConstants2.MODULE_ID_KEY, attachments.getModuleID());
                    openHtmlAttachmentFullView.putExtra(AppConstants2.LE_ID_KEY, attachments.getElementID());
                } else {
                    Toast.makeText(context, "File is not downloaded please download file", Toast.LENGTH_SHORT).show();
                    // Returns before startActivity, so nothing opens when the downloaded file is
                    // missing.
                    return;
                }
            } else if (attachments.getContentBody() != null) {
                openHtmlAttachmentFullView = new Intent(context, HtmlAttachmentFullViewActivity.class);
                openHtmlAttachmentFullView.putExtra("CONTENTBODY", attachments.getContentBody());
                openHtmlAttachmentFullView.putExtra("FILE_URL_FOR_Attachment", "");
                openHtmlAttachmentFullView.putExtra("File_Name_For_Uri", attachments.getElementName());
                openHtmlAttachmentFullView.putExtra(AppConstants2.CI_ID_KEY, attachments.getCommunity_ID());
                openHtmlAttachmentFullView.putExtra(AppConstants2.MODULE_ID_KEY, attachments.getModuleID());
                openHtmlAttachmentFullView.putExtra(AppConstants2.LE_ID_KEY, attachments.getElementID());
            } else {
                // With neither a file URI nor a content body there is nothing to show, so the
                // method returns without a message.
                return;
            }

            context.startActivity(openHtmlAttachmentFullView);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Plays a SCORM zip through ContentPlayUtil under type "SCORM Package", using the same naming
     * and storage rules as the PDF opener, with a scorm/zip folder and a .zip extension. Any
     * exception ends this method silently, where the other openers log it.
     */
    public static void openScormPackage(Context context, CourseBookResponse.Modules.Elements.Attachments attachment) {
        try {
            String encUrl = attachment.getFileURI();
            String encFileName = "";
            String[] filePath = encUrl.split("/");
            encFileName = filePath[filePath.length - 1];
            String fileNameForUri = attachment.getFk_contentid() + "_" + attachment.getFileid() + ".zip";
            String encFileNameForUri = attachment.getFk_contentid() + "_" + attachment.getFileid() + ".zip";
            // Example: package.zip becomes package_enc.zip and 12_34.zip becomes 12_34_enc.zip; as
            // with PDFs, an upper-case .ZIP changes only the URI name.
            if (encFileName.endsWith(".zip")) {
                encFileName = encFileName.replace(".zip", "_enc.zip");
                encFileNameForUri = encFileNameForUri.replace(".zip", "_enc.zip");
            }
            if (encFileName.endsWith(".ZIP")) {
                encFileName = encFileName.replace(".ZIP", "_enc.ZIP");
                encFileNameForUri = encFileNameForUri.replace(".zip", "_enc.zip");
            }
            File file;
            if (!AppConfig.useSdCardStorage) {
                file = new File(context.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "") + "/" + "scorm/zip/" + encFileName);
            } else {
                // The SD card path uses the plain content-id name, while the player receives the
                // _enc name.
                encFileName = encFileNameForUri;
                file = new File(SMUDEUtils.getSdCardPath() + File.separator + fileNameForUri);
            }
            if (file.exists()) {
                ContentPlayUtil contentPlayUtil = new ContentPlayUtil();
                contentPlayUtil.playContent(context, "SCORM Package", file.getAbsolutePath().toString(), encFileName, attachment.getModuleID(), attachment.getCommunity_ID(), attachment.getElementID(), attachment.getElementName(), attachment.getFk_contentid(), attachment.getCourseTopicID());
            } else {
                Toast.makeText(context, "File is not downloaded please download file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
