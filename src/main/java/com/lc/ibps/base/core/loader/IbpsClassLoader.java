/*
 * Loads classes from .class files under a base directory. loadClass keeps normal parent-first
 * delegation to the context class loader of the thread that built this loader. Only when the
 * parent cannot find a class does findClass read the bytes of the class file and define it. The
 * file path is the base directory with backslashes turned into slashes, a trailing slash added
 * when needed, then the binary class name with dots turned into slashes, plus ".class".
 */
package com.lc.ibps.base.core.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类加载器
 */
public class IbpsClassLoader extends ClassLoader {
	
	private static final Logger logger = LoggerFactory.getLogger(IbpsClassLoader.class);
	
	/**
	 * With the no-argument constructor the base stays empty until setBaseClassDir is called.
	 */
	private String baseClassDir = "";
	
	public IbpsClassLoader() {
		// 设置父类加载器
		super(Thread.currentThread().getContextClassLoader());
	}
	
	public IbpsClassLoader(String baseClassDir) {
		this();
		this.baseClassDir = baseClassDir;
	}
	
	/**
	 * 设置为委托机制
	 */
	@Override
	public Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		return super.loadClass(name, resolve);
	}
	
	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		// Runs only after the parent loader failed to find the class.
		logger.debug("Start loading class {} ...", name);
		
		// 读取class文件数据
		byte[] data = loadClassData(name);
		// 转换为class类对象
		return defineClass(name, data, 0, data.length);
	}

	/**
	 * 读取class文件内容
	 * @param name
	 * @return
	 * @throws ClassNotFoundException
	 */
	private byte[] loadClassData(String name) throws ClassNotFoundException{
		File file = getFile(name);
		FileInputStream fis = null;
		byte[] arrData = null;
		try {
			fis = new FileInputStream(file);
			// The array is sized from the file length, so class files are assumed to fit in an
			// int.
			arrData = new byte[(int)file.length()];
			fis.read(arrData);
			return arrData;
		} catch (IOException e) {
			// Read failures surface as ClassNotFoundException that carries only the original
			// message.
			throw new ClassNotFoundException(e.getMessage());
		} finally{
			try {
				if(fis!=null)
					fis.close();
			} catch (IOException ex) {}
		}
	}
	
	private File getFile(String name) throws ClassNotFoundException{
		File dir = new File(baseClassDir);
		// A missing base directory fails before any path is built.
		if (!dir.exists()){
			throw new ClassNotFoundException(baseClassDir + " 目录不存在！");
		}
		
		// 类路径
		String classPath = baseClassDir.replaceAll("[\\\\]", "/");
		int offset = classPath.lastIndexOf('/');
		
		name = name.replaceAll("[.]", "/");
		// Example: base "C:\classes" becomes "C:/classes", and its last slash is at 2 < 9, so a
		// slash is added, giving "C:/classes/com/x/Foo.class" for com.x.Foo; with "/opt/classes/"
		// the slash is already last, so none is added.
		if(offset==-1 || offset<classPath.length()-1){
			classPath += "/";
		}
		
		classPath += name + ".class";
		dir = new File(classPath);
		if (!dir.exists()){
			throw new ClassNotFoundException(dir + " 不存在！");
		}
		
		return dir;
	}

	/**
	 * @return the baseClassDir
	 */
	public String getBaseClassDir() {
		return baseClassDir;
	}

	/**
	 * @param baseClassDir the baseClassDir to set
	 */
	public void setBaseClassDir(String baseClassDir) {
		this.baseClassDir = baseClassDir;
	}
}
