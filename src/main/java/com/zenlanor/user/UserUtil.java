/*
 * Stores users as encrypted JSON files, named by user id, in a shared user-data folder on external
 * storage, and reads them back to choose which account to restore. saveUserData writes a file and
 * records its path in two preference stores: one for the app and one keyed by package name. The
 * getLastest methods read those paths back, and loadUserFile decrypts and parses the file. If
 * neither recorded path yields a user, getRecommentUserOnSDcard scans every file in the folder and
 * ranks the users it finds. Failures are caught and reported as false or null instead of being
 * thrown.
 */
package com.zenlanor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.EncryptUtil;
import com.zenlanor.sdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户使用到的的工具类
 *
 */
public final class UserUtil
{
	 /** 组装保存用户数据的localpath **/
    public static String createUserDataFilePath(User user)
    {
        // A null user gives an empty path instead of an exception.
        if(user == null)
        {
            return "";
        }
        return createUserDataFilePath(user.getUserId());
    }

    /** 组装保存用户数据的localpath **/
    public static String createUserDataFilePath(String userid)
    {
        if(TextUtils.isEmpty(userid))
        {
            return "";
        }
        // Example: user id 42 gives COMMON_USER_DATA_FOLDER + "42.ud". The same id always maps to
        // the same file.
        return FolderManager.COMMON_USER_DATA_FOLDER + userid + ".ud";
    }

    /**
     * 保存用户数据
     *
     * @param user
     *            用户实体
     * @return 是否保存到sd卡成功
     */
    public static boolean saveUserData(User user)
    {
        boolean result = false;
        try
        {
            // Nothing is written when the user is null or external storage is unavailable, and
            // result stays false.
            if (user != null && FileUtil.isSDCardAvailable())
            {
                String userDataFilePath = createUserDataFilePath(user);
                if (!FileUtil.isExist(userDataFilePath))
                {
                    FileUtil.createFile(userDataFilePath, 1);

                }
                // toString is taken as the user's JSON form. loadUserFile reverses this with
                // User.parse after decrypting.
                String userInfoOfJson = user.toString();
                if (!TextUtils.isEmpty(userInfoOfJson))
                {
                    // getBytes uses the platform default charset, which matches new String(data)
                    // in loadUserFile.
                    byte[] data = EncryptUtil.encrypt(userInfoOfJson).getBytes();
                    FileUtil.rewriteData(userDataFilePath, data);
                    // 保存记录 标识最后登录的数据文件
                    AppPreferences.getInstance().setLatestUserDataFilePathOnSp(userDataFilePath);
                    // 将该次保存用户数据的路径保存到对应的sdk中
                    String packageName = SDKControler.getContext().getPackageName();
                    SDKPreferences.getInstance().setLatestUserDataFilePathOnSDCardByPackageName(packageName, userDataFilePath);
                    // Reaches true only after the file and both path records are written. An
                    // exception at any step leaves it false, even if the file was already
                    // rewritten.
                    result = true;
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
        }

        return result;
    }

    /**
     * 删除用户数据
     *
     * @return 是否删除成功
     */
    public static boolean deleteUserData(User user)
    {
        boolean result = false;
        try
        {
            if (user != null && FileUtil.isSDCardAvailable())
            {
                String filePath = createUserDataFilePath(user);
                if (FileUtil.isExist(filePath))
                {
                    FileUtil.deleteFile(filePath);
                }
                // Reports success whether or not a file existed. The paths recorded in the
                // preferences are left as they are, and loadUserFile then finds no file for them
                // and returns null.
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
           
        }

        return result;
    }

    /**
     * 从配置文件中获取上次使用的用户数据
     */
    public static User getLastestUserDataOnSP()
    {
        User user = null;
        if (FileUtil.isSDCardAvailable())
        {
            try
            {
                // Any failure to find, read, decrypt or parse the file yields null.
                String filePath = AppPreferences.getInstance().getLatestUserDataFilePathOnSp();
                user = loadUserFile(filePath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
            }
        }
        return user;
    }

    /**
     * sd卡中获取本应用上次使用的用户数据
     */
    public static User getLastestUserDataOnSDCardByPackageName()
    {
        User user = null;
        if (FileUtil.isSDCardAvailable())
        {
            try
            {
                String packageName = SDKControler.getContext().getPackageName();
                // Keyed by this app's package name, so each app that shares the folder keeps its
                // own latest file.
                String filePath = SDKPreferences.getInstance().getLatestUserDataFilePathOnSDCardByPackageName(packageName);
                user = loadUserFile(filePath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
               
            }
        }
        return user;
    }

    /**
     * sd卡中挑选出一个用户
     */
    public static User getRecommentUserOnSDcard()
    {
        User user = null;
        if (FileUtil.isSDCardAvailable())
        {
            try
            {
                // The first user of each group wins, so the order that getFileSort returns decides
                // between users in the same group.
                List<User> list = getAllUsersOnSDCardOrderByDate();
                if (list != null && list.size() > 0)
                {
                    ArrayList<User> createByappUserList = new ArrayList<User>();
                    ArrayList<User> formalUserList = new ArrayList<User>();
                    ArrayList<User> autoUserList = new ArrayList<User>();
                    for (int i = 0; i < list.size(); i++)
                    {

                        User item = list.get(i);
                        // createBy 1 puts a user in the first group regardless of isAuto.
                        // Otherwise isAuto 1 puts it in the temporary group, and any other value
                        // puts it in the formal group.
                        int createBy = item.getCreateBy();
                        int isAuto = item.getIsAuto();
                        // 由capp创建出来的
                        if (createBy == 1)
                        {
                            createByappUserList.add(item);
                        }
                        else
                        {
                            // 临时用户
                            if (isAuto == 1)
                            {
                                autoUserList.add(item);
                            }
                            else
                            {
                                // 正式用户
                                formalUserList.add(item);
                            }
                        }
                    }
                    // 优先选择由capp创建出来的，其次是正式用户,最后是临时用户
                    if (createByappUserList != null && createByappUserList.size() > 0)
                    {
                        // Example: files yielding [auto A, formal B, capp C] pick C. Without C the
                        // pick is B, and with only auto users it is A.
                        LogUtil.d("cyou", "--挑到capp创建的账号："+createByappUserList.get(0).getUserId());
                        user = createByappUserList.get(0);
                    }
                    else if (formalUserList != null && formalUserList.size() > 0)
                    {
                        LogUtil.d("cyou", "--挑到的正式账号："+formalUserList.get(0).getUserId());
                        user = formalUserList.get(0);
                    }
                    else if (autoUserList != null && autoUserList.size() > 0)
                    {
                        LogUtil.d("cyou", "--挑到的临时账号："+autoUserList.get(0).getUserId());
                        user = autoUserList.get(0);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
              
            }
        }

        return user;
    }

    /**
     * 读取对应的用户数据文件，得到用户实体对象
     */
    public static User loadUserFile(String filePath)
    {
        // There is no try block here, so exceptions from reading, decrypting or parsing reach the
        // caller. The getLastest methods catch them.
        if (FileUtil.isExist(filePath))
        {
            byte[] data = FileUtil.getFileData(filePath);
            if (data != null && data.length > 0)
            {
                String tmpstr = new String(data);
                String userjson = EncryptUtil.unEncrypt(tmpstr);
                if (!TextUtils.isEmpty(userjson))
                {
                    return User.parse(userjson);
                }
            }
        }
        return null;

    }

    /**
     * 获取sd卡中所有的用户数据文件
     */
    public static ArrayList<User> getAllUsersOnSDCardOrderByDate()
    {
        // Stays null when storage or the folder is missing, when the folder holds no files, or on
        // any exception; in the exception case, users read before it are lost. A folder whose
        // files are all unreadable returns an empty list instead.
        ArrayList<User> list = null;
        try
        {
            if (FileUtil.isSDCardAvailable())
            {
                String folder = FolderManager.COMMON_USER_DATA_FOLDER;
                if (FileUtil.isExist(folder))
                {
                    List<File> files = FileUtil.getFileSort(folder);
                    if (files != null && files.size() != 0)
                    {
                        list = new ArrayList<User>();
                        // Each file is decrypted and parsed inline instead of through
                        // loadUserFile. Files that yield no user are skipped, but an exception
                        // from any one file aborts the whole scan.
                        for (int j = 0; j < files.size(); j++)
                        {
                            File file = files.get(j);
                            byte[] data = FileUtil.getFileData(file.getAbsolutePath());
                            if (data != null && data.length > 0)
                            {
                                String userjson = EncryptUtil.unEncrypt(new String(data));
                                if (!TextUtils.isEmpty(userjson))
                                {
                                    User user = User.parse(userjson);
                                    if (user != null)
                                    {
                                    	LogUtil.d("cyou", "--sd卡中缓存的账号："+user.getUserId());
                                        list.add(user);
                                    }
                                }
                            }
                        }

                    }

                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
          
            list = null;
        }
        return list;

    }

    /**
     * 依次获取sp缓存和sd卡中最近使用的用户
     */
    public static User getLastestUserDataOnSPOrSDcard()
    {
        User user = null;

        // Tries the path in the app preferences first, then the path recorded for this package,
        // then the ranked scan, and returns the first non-null user.
        if (FileUtil.isSDCardAvailable())
        {
            try
            {
                // 优先从sp中获取
                user = getLastestUserDataOnSP();
                if (user != null)
                {
                	LogUtil.d("cyou", "SP中找到账号："+user.getUserId());
                    return user;
                }
                else
                {
                    // 获取本应用最近的
                    user = getLastestUserDataOnSDCardByPackageName();
                    if (user != null)
                    {
                    	LogUtil.d("cyou", "sd卡中根据包名找到账号："+user.getUserId());
                        return user;
                    }
                    // 挑选一个最优的
                    user = getRecommentUserOnSDcard();
                    if (user != null)
                    {
                    	LogUtil.d("cyou", "sd卡中挑选到最优的账号："+user.getUserId());
                        return user;
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
              
                // Any exception from these lookups makes the whole method return null.
                user = null;
            }
        }
        return user;
    }
    
    public static User getUserDataFromSDCardByUserId(String userId)
    {
        User result;
        // Goes straight to the file named by the id and ignores both recorded paths.
        String path = createUserDataFilePath(userId);
        result = loadUserFile(path);
        return result;
    }
    
////--------------------------------用户头像图片相关--------------------------------------    
    /**
     * 用户头像图片的本地路径
     */
   public static String createUserHeadFilePath(String userid)
   {
       // Unlike createUserDataFilePath, there is no empty check, so a null id becomes "null.png"
       // through string concatenation.
       return FolderManager.COMMON_IMAGE_CACHE_FOLDER + userid + ".png";
   }
   
   public static Bitmap getUserHeadBitmap(String userId)
   {
       Bitmap headBitmap = null;
       
       String filePath = createUserHeadFilePath(userId);
       // Returns null without decoding when no cached image exists. A decoded image is passed
       // through AppUtil.toRoundBitmap before it is returned.
       if(FileUtil.isFileExist(filePath)){
           headBitmap = BitmapFactory.decodeFile(filePath);
           headBitmap = AppUtil.toRoundBitmap(headBitmap);
       }
       return headBitmap;
   }
}
