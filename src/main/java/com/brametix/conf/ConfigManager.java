/*
 * Keeps one lazily created, shared settings object that reads a properties file chosen once in the
 * constructor. It rereads the file whenever its modification time differs from the last read.
 * Callers use instance() and then a getter. Each getter goes through the synchronized settings(),
 * so an edited file is seen on the next call.
 */
package com.brametix.conf;

import com.brametix.logger.Log;
import com.brametix.model.type.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * 프로그램 설정. 하나의 설정 파일(시스템 속성 brametix.config, 없으면 ~/.brametix/mycollections.properties)
 * 에서 mediaType 과 dbFile 을 읽는다. 파일이 바뀌면 다음 조회 때 다시 읽는다.
 */
public class ConfigManager {

	public static final String CONFIG_PROPERTY = "brametix.config";

	private static ConfigManager instance;

	private final File configFile;
	private Properties props = new Properties();
	/**
	 * Starts at -1 so the first settings() call always loads. File.lastModified returns 0 for a
	 * missing file, and 0 differs from -1.
	 */
	private long loadedTime = -1;

	private ConfigManager() {
		String path = System.getProperty(CONFIG_PROPERTY);
		configFile = (path != null) ? new File(path) : new File(System.getProperty("user.home"), ".brametix/mycollections.properties");
	}

	public static synchronized ConfigManager instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private synchronized Properties settings() {
		long modified = configFile.lastModified();
		if (modified != loadedTime) {
			// Recorded before reading, so a failed read is not retried until the file's time
			// changes again. The fresh, possibly empty Properties replaces the old values.
			loadedTime = modified;
			props = new Properties();
			if (configFile.isFile()) {
				try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
					props.load(reader);
				} catch (IOException e) {
					Log.sendError("설정 파일을 읽을 수 없습니다. : " + configFile + " - " + e.getMessage());
				}
			}
		}
		return props;
	}

	public MediaType getMediaType() {
		// A missing key gives Adult. A value that names no MediaType constant makes valueOf throw
		// IllegalArgumentException.
		return MediaType.valueOf(settings().getProperty("mediaType", MediaType.Adult.name()).trim());
	}

	/**
	 * 데이터베이스 파일. 설정에 없으면 설정 파일 옆의 mycollections.db.
	 */
	public File getDBFile() {
		String dbFile = settings().getProperty("dbFile");
		return (dbFile != null) ? new File(dbFile.trim()) : new File(configFile.getAbsoluteFile().getParentFile(), "mycollections.db");
	}
}
