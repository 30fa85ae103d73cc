package cn.uc.paysdk.face;

/**
 * Commands a pay core module can answer; entry.xml maps each jarApi name to one of them.
 */
public enum Commands {
	ActivityCallback,
	CheckAndDownload,
	ExitSdk,
	InitSdk,
	Pay,
	StartService,
	StopService;

	/**
	 * The constant of that name, or null for an unknown or null name.
	 */
	public static Commands getCommand(String name) {
		for (Commands command : values()) {
			if (command.name().equals(name)) {
				return command;
			}
		}
		return null;
	}
}
